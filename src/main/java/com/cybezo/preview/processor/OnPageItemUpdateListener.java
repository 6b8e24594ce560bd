/*
 * A single callback that receives items whose details changed, such as a newer version fetched
 * from the server.
 */
package com.cybezo.preview.processor;

import com.cybezo.model.item.BaseItem;

/**
 * Items shown by the preview changed (renamed, tagged, new version), so the preview records them
 * for its caller.
 */
public interface OnPageItemUpdateListener {

    void onItemsUpdated(BaseItem... items);
}
