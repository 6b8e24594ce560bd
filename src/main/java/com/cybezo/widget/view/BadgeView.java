/*
 * Styles a TextView in code as a pill-shaped badge sized in dp, and, when given a target, moves
 * the target into a FrameLayout that takes its place in the parent and lays the badge over its top
 * end corner. The badge starts hidden; callers set the text through TextView and toggle it with
 * show and hide.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count badge pinned to the top right corner of a target view: the target is put in a
 * frame in its place, and the badge is laid over it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // The dp values scale by density: at density 2, padding is 8px, and minimum width and
        // height are 32px with a radius of 16px, half the height, so a single digit gives a circle
        // and longer text gives rounded ends.
        int padding = Math.round(4 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth(Math.round(16 * density));
        setHeight(Math.round(16 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xf5, 0x4d, 0x4d));
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(View target) {
        // A target that is not yet in a ViewGroup gets no frame, and the badge is left unattached.
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // Index and layout params are read before removeView, so the frame takes the target's old
        // slot and size rules.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        group.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // Added after the target, so it is drawn on top of it.
        frame.addView(this, badgeParams);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
