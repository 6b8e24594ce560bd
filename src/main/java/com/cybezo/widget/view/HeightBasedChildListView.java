/*
 * Measures as a ListView that lays out all of its rows at full height, so an enclosing scroll view
 * scrolls it instead of the list scrolling itself.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for lists placed inside a scrolling page.
 */
public class HeightBasedChildListView extends ListView {

    public HeightBasedChildListView(Context context) {
        super(context);
    }

    public HeightBasedChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightBasedChildListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits in the size bits of a measure spec, whose top two bits hold the
        // mode; AT_MOST with that bound makes ListView add up every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
