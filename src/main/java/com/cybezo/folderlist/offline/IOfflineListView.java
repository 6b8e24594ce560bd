/*
 * Adds to the offline event callbacks a way to replace or empty the whole displayed list of
 * offline items.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

import java.util.List;

public interface IOfflineListView extends IOfflineEventView {
    void showOfflineItems(List<OfflineItem> list);

    void clearOfflineItems();
}
