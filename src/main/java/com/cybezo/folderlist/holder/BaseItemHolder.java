/*
 * A base RecyclerView row holder. It looks up an optional "more" view and a selection checkbox in
 * the row, and offers setters for their visibility, enabled state and checked state that do
 * nothing when the view is missing. It also keeps a per-row divider drawable, which the list's
 * divider decoration reads back through getDividerDrawable. The static helpers enable or grey out
 * a set of views, or the direct children of a group. Text views other than buttons are only
 * disabled, while every other view is also faded to 0.2 alpha.
 */
package com.cybezo.folderlist.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;

/**
 * 基础的ItemHolder
 */
public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    /**
     * This is null when the row layout has no R.id.item_more view, so every method that uses it
     * checks for null first.
     */
    protected View moreView;
    public CheckBox checkBox;

    private Drawable divider;

    public BaseItemHolder(View itemView) {
        super(itemView);
        moreView = itemView.findViewById(R.id.item_more);
        checkBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
    }


    /**
     * This reaches only the group's direct children, not deeper descendants. It then makes the
     * group itself clickable or not clickable to match.
     */
    public static void setChildrenEnabled(boolean enabled, ViewGroup group) {
        View[] views = new View[group.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = group.getChildAt(i);
        }
        setViewsEnabled(enabled, views);
        group.setClickable(enabled);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        float alpha = enabled ? 1 : 0.2f;
        for (View view : views) {
            if (view != null) {

                // Button extends TextView, so buttons are excluded here to get the alpha fade.
                // Plain text views keep full alpha and are only disabled.
                if (view instanceof TextView && !(view instanceof Button)) {
                    view.setEnabled(enabled);
                } else {
                    view.setAlpha(alpha);
                    view.setEnabled(enabled);
                }
            }
        }
    }


    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setMoreClickListener(View.OnClickListener clickListener) {
        if (moreView != null) {
            moreView.setOnClickListener(clickListener);
        }
    }


    public void setMoreVisible(boolean isVisible) {
        if (moreView != null) {
            moreView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMoreEnabled(boolean enabled) {
        if (moreView != null) {
            moreView.setEnabled(enabled);
            // When disabled, this uses 0.3 alpha, unlike the 0.2 used by setViewsEnabled.
            moreView.setAlpha(enabled ? 1 : 0.3f);
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setItemClickable(boolean clickable) {
        // This changes only clickability. The row keeps any click listener already set on it.
        itemView.setClickable(clickable);
    }
}
