/*
 * Places every adapter item on each layout pass, wrapping into lines by measured width. It keeps
 * the scroll position itself in scrollOffset and the total height in contentHeight, so scrolling
 * only shifts children that are already placed. scrollVerticallyBy clamps against the height
 * computed by the last onLayoutChildren.
 */
package com.cybezo.widget.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays items out left to right like words, starting a new line when the next item does not fit;
 * each line is as tall as its tallest item. The list scrolls vertically.
 */
public class LinebreakLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Pixels scrolled down from the top; it stays between 0 and contentHeight minus the view
     * height.
     */
    private int scrollOffset;
    /**
     * Height of all lines plus vertical padding from the last pass; 0 when there are no items, so
     * then every scroll consumes nothing.
     */
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Pre-layout gets no children either, the same as an empty adapter.
        if (getItemCount() == 0 || state.isPreLayout()) {
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only if the line already holds an item, so an item wider than the line (width
            // 400 with left 0 and right 300) goes alone at x = left and overflows rather than
            // leaving an empty line.
            if (x + width > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // Positions are shifted by scrollOffset, so a relayout keeps the current scroll.
            layoutDecoratedWithMargins(child, x, y - scrollOffset, x + width, y - scrollOffset + height);
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
        // The last line's height is added here because the loop adds a line's height only when the
        // next line starts.
        contentHeight = y + lineHeight + getPaddingBottom();
        int maxOffset = Math.max(0, contentHeight - getHeight());
        // If the content shrank, the offset is clamped and children move down: scrollOffset 600
        // with maxOffset 200 gives dy 400.
        if (scrollOffset > maxOffset) {
            int dy = scrollOffset - maxOffset;
            scrollOffset = maxOffset;
            offsetChildrenVertical(dy);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: contentHeight 1500 and height 1000 give maxOffset 500; from 450, a dy of 100
        // gives target 500, so 50 is consumed and children move up by 50.
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
