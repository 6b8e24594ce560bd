/*
 * Orders bookmarks newest first by time. Pinned bookmarks always precede unpinned ones, and equal
 * times fall back to id.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.sort.Sort;

public class BookMarkSort extends Sort {
    public BookMarkSort() {
        super(Type.time, Order.desc);
    }

    /**
     * Both pinned or both unpinned: the inherited comparison decides, and on a tie the larger id
     * goes first under the default descending order. For example, with ids 5 and 3, (1) * (-1)
     * gives -1. Mixed: with descending order a pinned entry1 gives 1 * -1 = -1, so the pinned item
     * sorts first.
     */
    protected int compareTop(BookMarkItem entry1, BookMarkItem entry2) {
        int result = 0;
        if (entry1.isTop() && entry2.isTop()) {//同为置顶
            result = super.compareItems(entry1, entry2);
            if (result == 0) {//同时间
                result = (entry1.getId() > entry2.getId() ? 1 : -1) * (Order.asc.equals(order) ? 1 : -1);
            }
        } else if (!entry1.isTop() && !entry2.isTop()) {//都不置顶
            result = super.compareItems(entry1, entry2);
            if (result == 0) {//同时间
                result = (entry1.getId() > entry2.getId() ? 1 : -1) * (Order.asc.equals(order) ? 1 : -1);
            }
        } else {//一个置顶
            result = (entry1.isTop() ? 1 : -1) * (Order.asc.equals(order) ? 1 : -1);
        }
        return result;
    }

    @Override
    protected int compareItems(Object entry1, Object entry2) {
        return compareTop((BookMarkItem) entry1, (BookMarkItem) entry2);
    }


    /**
     * Pinned items sort by their pin time, set in seconds by BookMarkPresenter.toggleTop; all
     * others sort by creation time.
     */
    protected long getSortTime(BookMarkItem item) {
        return item.isTop() ? item.getTop() : item.getCreated_at();
    }

    @Override
    protected long getTime(Object object) {
        return getSortTime((BookMarkItem) object);
    }


}
