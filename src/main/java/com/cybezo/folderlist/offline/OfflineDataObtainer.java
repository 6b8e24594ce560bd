/*
 * Reads every stored offline item from OfflineItemService, sorts the items newest update first,
 * and hands them to the list view on the UI thread. loadFromLibrary reads the store. onDataLoaded
 * casts whatever result arrives to a list of OfflineItem and forwards it to onItemsLoaded, which
 * sorts it and posts the refresh.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.sort.Sort;

import java.util.Collections;
import java.util.List;

public class OfflineDataObtainer extends TaskDataObtainer {

    IOfflineListView listView;
    private Sort<OfflineItem> sorter;

    public OfflineDataObtainer(BasePageInterface bpi, IOfflineListView listView) {
        super(bpi);
        this.listView = listView;
        // newest update time first
        sorter = new Sort<OfflineItem>() {
            @Override
            protected int compareItems(Object left, Object right) {
                OfflineItem lhs = (OfflineItem) left;
                OfflineItem rhs = (OfflineItem) right;
                // Returns -1 when the left item is newer, so it sorts earlier. For example, update
                // times 200 and 100 give -1, and the item at 200 comes first; equal times give 0.
                return lhs.getUpdateTime() > rhs.getUpdateTime() ? -1 : lhs.getUpdateTime() == rhs.getUpdateTime() ? 0 : 1;
            }
        };
    }


    public List<OfflineItem> loadOfflineItems() {
        return OfflineItemService.getInstance().getAll();
    }

    @Override
    public void onDataLoaded(boolean isFromNet, Object response) {
        onItemsLoaded(isFromNet, (List<OfflineItem>) response);
    }

    public void onItemsLoaded(boolean isFromNet, final List<OfflineItem> list) {
        // The list is sorted in place on the calling thread before the UI refresh is posted.
        // Clearing and then showing run together in one UI-thread runnable.
        Collections.sort(list, sorter.getComparator());
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.clearOfflineItems();
                listView.showOfflineItems(list);
            }
        });
    }


    public List<OfflineItem> getCachedItems() {
        return null;
    }

    @Override
    public Object loadFromNetwork() {
        // getCachedItems returns null, so this path passes null on as the loaded result.
        List<OfflineItem> items = getCachedItems();
        return items;
    }


    @Override
    public Object loadFromLibrary() {
        return loadOfflineItems();
    }
}
