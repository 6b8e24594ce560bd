/*
 * Keeps a list of bookmarks and mirrors it into the adapter's display list, where four fixed
 * header rows come before the bookmarks. setBookMarks rebuilds the whole display list, while
 * remove, update and move edit the bookmark list and the display row at the same index plus 4 and
 * send the matching item notification, so both lists must stay aligned.
 */
package com.cybezo.workbench.bookmark;

import adapterdelegates.display.BaseDisplayList;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookMarkListAdapter extends EmptyableListDelegationAdapter<Serializable> {
    private final List<BookMarkItem> items = new ArrayList<>();
    private Context context;

    public BookMarkListAdapter(Context context) {
        this.context = context;
    }

    public void removeBookMark(BookMarkItem item) {
        // Lookup uses BookMarkItem equality; an item not in the list is ignored.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            ((BaseDisplayList) displayItems).remove(index + 4);
            notifyItemRemoved(index + 4);
        }
    }

    public void updateBookMark(BookMarkItem item) {
        if (item != null) {
            int index = items.indexOf(item);
            if (index >= 0) {
                ((BaseDisplayList) displayItems).set(index + 4, item);
                notifyItemChanged(index + 4);
            }
        }
    }

    @Override
    public void setDisplayItems(List<? extends Serializable> list) {
        super.setDisplayItems(list);
    }

    public void moveBookMark(BookMarkItem item) {
        int oriIndex = items.indexOf(item);

        // Re-sorting finds the item's new slot; for example, moving from index 2 to 0 removes
        // display row 6 and inserts at row 4.
        Collections.sort(items, new BookMarkSort().getComparator());
        //排序之后的值
        final int newIndex = items.indexOf(item);

        ((BaseDisplayList) displayItems).remove(oriIndex + 4);
        ((BaseDisplayList) displayItems).add(newIndex + 4, item);
        notifyItemMoved(oriIndex + 4, newIndex + 4);
        // The move alone does not redraw the row, so its content is refreshed too.
        notifyItemChanged(newIndex + 4);
    }

    public void setBookMarks(List<BookMarkItem> items) {
        this.items.clear();
        // A null or empty list still builds the header rows.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        buildDisplayList();
    }

    @Override
    public boolean isEmpty2() {
        // Emptiness counts bookmarks only, not the header rows.
        return items.isEmpty();
    }

    public void buildDisplayList() {
        List<Serializable> dataList = new ArrayList<Serializable>();
        CommonElement element = new CommonElement(context.getString(R.string.recent_use), -1, false, true);
        element.height = context.getResources().getDimensionPixelOffset(R.dimen.item_height_recent_use);
        // Four header rows precede the bookmarks, hence the offset of 4 used above
        dataList.add(new DividerElement(false));
        dataList.add(element);
        dataList.add(new DividerElement());
        dataList.add(new TitleElement(context.getString(R.string.active_file)));
        dataList.addAll(items);
        setDisplayItems(dataList);
    }
}
