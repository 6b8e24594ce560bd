/*
 * Callbacks a view implements to hear when an item's offline download starts, succeeds or is
 * cancelled.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.model.transfer.OfflineItem;

public interface IOfflineEventView {
    void onOfflineStart(OfflineItem item);

    void onOfflineSuccess(OfflineItem item, boolean isUpdateOldFile);

    void onOfflineCancel(OfflineItem item);
}
