package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * The views of one row of the collection screens, built in code: an icon (with a letter over it for
 * avatars), a title, a detail line and an action text at the end.
 */
class CollectionRowViews {
    final LinearLayout root;
    final ImageView icon;
    final TextView iconText;
    final TextView title;
    final TextView detail;
    final TextView action;

    CollectionRowViews(Context context, int iconSizeDp) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setMinimumHeight(dp(context, 60));
        root.setPadding(dp(context, 15), dp(context, 8), dp(context, 15), dp(context, 8));
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout iconFrame = new FrameLayout(context);
        icon = new ImageView(context);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconText = new TextView(context);
        iconText.setGravity(Gravity.CENTER);
        iconText.setTextColor(Color.WHITE);
        iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        iconFrame.addView(iconText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, iconSizeDp), dp(context, iconSizeDp));
        iconParams.rightMargin = dp(context, 12);
        root.addView(iconFrame, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.parseColor("#333333"));
        texts.addView(title);
        detail = new TextView(context);
        detail.setSingleLine(true);
        detail.setEllipsize(TextUtils.TruncateAt.END);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        detail.setTextColor(Color.parseColor("#76828f"));
        texts.addView(detail);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        action = new TextView(context);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        action.setTextColor(ContextCompat.getColor(context, R.color.application_theme_color));
        action.setPadding(dp(context, 8), dp(context, 6), 0, dp(context, 6));
        action.setVisibility(View.GONE);
        root.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    RecyclerView.ViewHolder holder() {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(root) {
        };
        root.setTag(this);
        return holder;
    }

    static CollectionRowViews of(RecyclerView.ViewHolder holder) {
        return (CollectionRowViews) holder.itemView.getTag();
    }
}
