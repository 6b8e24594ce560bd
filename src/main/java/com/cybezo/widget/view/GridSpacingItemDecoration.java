/*
 * Derives each item's column from its adapter position modulo spanCount and splits the horizontal
 * spacing across columns so every cell loses the same width. includeEdge chooses whether the outer
 * edges and the first row's top also get spacing.
 */
package com.cybezo.widget.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid with a fixed number of columns; with includeEdge the
 * outer edges get the same gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        // Clamped to at least 1 so the modulo and divisions below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With span 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30: each
            // cell loses 40, and each inner gap is 10+20 = 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // With span 3 and spacing 30, the columns get left/right 0/20, 10/10 and 20/0: each
            // cell loses 20, and each gap is 20+10 = 30.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // Rows after the first get a top gap, so there is none above the first row or below
            // the last.
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
