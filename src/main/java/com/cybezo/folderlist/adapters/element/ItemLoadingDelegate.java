/*
 * Shows a loading row. onCreateViewHolder builds a fixed-height frame with a centered,
 * indeterminate spinner. Bind has nothing to update, so the row looks the same for every
 * LoadingElement.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.Serializable;
import java.util.List;

/**
 * Placeholder row with a small spinner, shown while a section's data is still loading.
 */
public class ItemLoadingDelegate extends ListAdapterDelegate {

    private final Context context;

    public ItemLoadingDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        // Matches only the nested LoadingElement. That class has no fields, so any instance of it
        // gives the same row.
        return LoadingElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // 24dp sets the spinner's size. The row is twice that, 48dp, so the spinner sits centered
        // with 12dp above and below it.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * 2));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        frame.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Nothing to bind: the spinner runs by itself.
    }

    /** The loading row's item. */
    public static class LoadingElement implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
