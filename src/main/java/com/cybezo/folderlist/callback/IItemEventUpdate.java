/*
 * Varargs callbacks for changed items. In ItemEventProcesser, a confirmed delete reports
 * onItemsRemoved and a rename result reports onItemsUpdated.
 */
package com.cybezo.folderlist.callback;

import com.cybezo.model.item.BaseItem;

/**
 * A page that shows items and must follow what an item action did to them: items created (new
 * folder, copy, upload), changed (rename, tags, offline, bookmark) or gone (delete, move away).
 */
public interface IItemEventUpdate {

    void onItemsAdded(BaseItem... items);

    void onItemsUpdated(BaseItem... items);

    void onItemsRemoved(BaseItem... items);
}
