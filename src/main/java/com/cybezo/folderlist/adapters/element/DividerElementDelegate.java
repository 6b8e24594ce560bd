/*
 * Draws spacer rows. onCreateViewHolder builds the band in code, a full-width frame with a 1-pixel
 * line pinned to its bottom. Each bind then applies the element's height, line visibility and line
 * margins. All three are set on every bind, so a recycled band keeps nothing from the element it
 * showed before.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Draws a DividerElement: a band in the page background color with an optional one-pixel line at
 * its bottom.
 */
public class DividerElementDelegate extends ListAdapterDelegate {

    private final Context context;
    private final int defaultHeight;

    public DividerElementDelegate(Context context) {
        this.context = context;
        // 10dp in pixels, worked out once. At a density of 3.0 that is 30 pixels, used for every
        // element whose height is 0 or below.
        this.defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    @Override
    protected Class getItemClass() {
        return DividerElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        FrameLayout band = new FrameLayout(context);
        // RecyclerView.LayoutParams are set here so the bind step can read them back, cast them
        // and change the height.
        band.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
        band.setBackgroundColor(ContextCompat.getColor(context, R.color.page_background_default));
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.pop_viewer_line));
        // One pixel tall whatever the density, matching the width of the band, and placed at the
        // bottom by gravity.
        band.addView(line, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        return new DividerHolder(band, line);
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        DividerElement element = (DividerElement) item;
        DividerHolder dividerHolder = (DividerHolder) holder;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Heights of 0 or below fall back to the default. For example, height 0 gives a 10dp band
        // and height 40 gives a 40-pixel band.
        params.height = element.height > 0 ? element.height : defaultHeight;
        holder.itemView.setLayoutParams(params);
        dividerHolder.line.setVisibility(element.lineVisible ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) dividerHolder.line.getLayoutParams();
        // Margins are reset on every bind, so a recycled band does not keep an earlier element's
        // inset.
        lineParams.leftMargin = element.marginLeft;
        lineParams.rightMargin = element.marginRight;
        dividerHolder.line.setLayoutParams(lineParams);
    }

    static class DividerHolder extends RecyclerView.ViewHolder {
        final View line;

        DividerHolder(View itemView, View line) {
            super(itemView);
            this.line = line;
        }
    }
}
