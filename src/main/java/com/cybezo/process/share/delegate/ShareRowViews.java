package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.ruijie.R;

/**
 * The plain row used by the share delegates: an icon, a title, a line of detail, and an optional
 * status (icon and text) at the right.
 */
class ShareRowViews {
    final LinearLayout root;
    final ImageView icon;
    /** The letter shown over the icon of a person without a picture. */
    final TextView iconText;
    final TextView title;
    final TextView detail;
    final ImageView statusIcon;
    final TextView statusText;

    ShareRowViews(Context context) {
        int padding = dp(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setPadding(padding, dp(context, 10), padding, dp(context, 10));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout iconArea = new FrameLayout(context);
        icon = new ImageView(context);
        iconArea.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconText = new TextView(context);
        iconText.setGravity(Gravity.CENTER);
        iconText.setVisibility(View.GONE);
        iconArea.addView(iconText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(iconArea, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(context, 12), 0, dp(context, 8), 0);
        title = new TextView(context);
        title.setSingleLine(true);
        title.setTextColor(ContextCompat.getColor(context, R.color.item_title_default));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(title);
        detail = new TextView(context);
        detail.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(detail);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        statusIcon = new ImageView(context);
        root.addView(statusIcon, new LinearLayout.LayoutParams(dp(context, 16), dp(context, 16)));
        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        statusText.setPadding(dp(context, 4), 0, 0, 0);
        root.addView(statusText);
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
