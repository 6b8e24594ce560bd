/*
 * Attaches its own item decoration while the list is in a window, and on each frame finds the last
 * header row at or above the first visible row. If that row has scrolled past the top padding, the
 * decoration binds a private view holder to it, measures it to the list width and draws it at the
 * top. The copy is shifted up when the next visible header overlaps it. The holder is cached
 * across frames and rebuilt only when the header changes.
 */
package com.cybezo.widget.stickyheader;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.folderlist.adapters.element.TitleElement;

import java.util.List;

/**
 * The vertical layout of lists with section header rows: while a section scrolls under the top
 * edge, a copy of its header row stays drawn there, pushed up by the next header. Header rows are
 * the title elements and the plain text rows (such as index letters) of a
 * {@link ListDelegationAdapter}; the pinned copy is drawn only, taps go to the row below it.
 */
public class StickyLayoutManager extends LinearLayoutManager {
    private final RecyclerView.Adapter adapter;
    private final StickyHeaderDecoration decoration = new StickyHeaderDecoration();

    public StickyLayoutManager(Context context, RecyclerView.Adapter adapter) {
        super(context, VERTICAL, false);
        this.adapter = adapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Removing first keeps a second attach from adding the same decoration twice.
        view.removeItemDecoration(decoration);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(decoration);
        super.onDetachedFromWindow(view, recycler);
    }

    private List<?> items() {
        // Other adapter types yield null, and then no header is drawn.
        return adapter instanceof ListDelegationAdapter ? ((ListDelegationAdapter<?>) adapter).getItems() : null;
    }

    private static boolean isHeader(Object item) {
        return item instanceof TitleElement || item instanceof CharSequence;
    }

    private final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder headerHolder;
        private int headerPosition = RecyclerView.NO_POSITION;
        private Object headerItem;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            List<?> items = items();
            int first = findFirstVisibleItemPosition();
            if (items == null || first == RecyclerView.NO_POSITION || first >= items.size()) {
                return;
            }
            int header = RecyclerView.NO_POSITION;
            // Walks back from the first visible row; rows before the first header get no pinned
            // copy.
            for (int i = first; i >= 0; i--) {
                if (isHeader(items.get(i))) {
                    header = i;
                    break;
                }
            }
            if (header == RecyclerView.NO_POSITION) {
                return;
            }
            View headerRow = findViewByPosition(header);
            if (headerRow != null && headerRow.getTop() >= parent.getPaddingTop()) {
                // The header is still in its place.
                return;
            }
            View view = bindHeader(parent, header, items.get(header));
            if (view == null) {
                return;
            }
            float offset = parent.getPaddingTop();
            // Only the first header after the pinned one is checked. For example, with a 40 px
            // header, top padding 0 and the next header's top at 25, the offset becomes 25 - 40 =
            // -15, so the copy is drawn 15 px above the edge.
            for (int i = header + 1; i < items.size() && i <= findLastVisibleItemPosition(); i++) {
                if (isHeader(items.get(i))) {
                    View next = findViewByPosition(i);
                    if (next != null && next.getTop() < offset + view.getHeight()) {
                        offset = next.getTop() - view.getHeight();
                    }
                    break;
                }
            }
            c.save();
            c.translate(parent.getPaddingLeft(), offset);
            view.draw(c);
            c.restore();
        }

        private View bindHeader(RecyclerView parent, int position, Object item) {
            // Rebinds when the position, the item instance or the view type has changed; the
            // holder is made by the adapter directly and never goes through the recycler.
            if (headerHolder == null || headerPosition != position || headerItem != item
                    || headerHolder.getItemViewType() != adapter.getItemViewType(position)) {
                headerHolder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
                adapter.bindViewHolder(headerHolder, position);
                headerPosition = position;
                headerItem = item;
            }
            View view = headerHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // A list that has not been laid out yet has no width to measure against.
            if (width <= 0) {
                return null;
            }
            // Height is left unspecified, so the copy takes its natural height for the given
            // width.
            if (view.getWidth() != width || view.isLayoutRequested()) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return view;
        }
    }
}
