/*
 * Inflates the user_item layout into itself and shows a themed name with an optional rotated arrow
 * icon. ClipContactView uses it both for contact names and for its expand and collapse links.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ruijie.R;

/**
 * 用于contact的
 */

public class UserItemView extends LinearLayout {

    private TextView nameView;
    private ImageView arrowView;

    public UserItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.user_item, this);
        nameView = (TextView) v.findViewById(R.id.contact_name);
        arrowView = (ImageView) v.findViewById(R.id.array_right);
        setBackgroundResource(R.drawable.bt_nobgd);
    }

    /**
     * A null resource hides the arrow and skips the image and rotation, so degrees has an effect
     * only when an image is given. When isCommaVisible is set, the comma string is appended to the
     * name.
     */
    public void setItem(String name, Integer resource, int degrees, boolean isCommaVisible) {

        arrowView.setVisibility(resource != null ? VISIBLE : GONE);
        if (resource != null) {
            arrowView.setImageResource(resource);
            arrowView.setRotation(degrees);
        }

        nameView.setText(name + (isCommaVisible ? getResources().getString(R.string.comma) : ""));
        nameView.setVisibility(VISIBLE);
        nameView.setPadding(0, 0, 0, 0);
        nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.application_theme_color));
    }


}
