/*
 * Measures as a RecyclerView of full content height, meant for use inside an outer scrolling
 * container.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView as tall as all its items, for lists placed inside a scrolling page.
 */
public class HeightBasedChildRecyclerView extends RecyclerView {

    public HeightBasedChildRecyclerView(Context context) {
        super(context);
        // Nested scrolling is off so drags and flings go to the outer scroller.
        setNestedScrollingEnabled(false);
    }

    public HeightBasedChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only the height spec is replaced, with the same large AT_MOST bound, so the content
        // decides the height; width is kept.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
