/*
 * Draws footer rows. The TextView, with its padding, centering, size and gray color, is built once
 * per holder in onCreateViewHolder, and each bind only swaps the text.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Draws a FooterElement as a centered grey line of text.
 */
public class FooterElementDelegate extends ListAdapterDelegate {

    private final Context context;

    public FooterElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return FooterElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 14dp of padding on every side; at a density of 2.0 that is 28 pixels.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    /**
     * Only the text changes from one element to the next, because the styling was fixed when the
     * holder was created.
     */
    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        ((TextView) holder.itemView).setText(((FooterElement) item).text);
    }
}
