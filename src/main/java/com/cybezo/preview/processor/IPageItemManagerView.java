/*
 * Callbacks through which an item event processor tells a preview screen that shown items were
 * removed or added.
 */
package com.cybezo.preview.processor;

import com.cybezo.model.item.BaseItem;

/**
 * Items of the preview were deleted or added elsewhere, so the preview drops or records them.
 */
public interface IPageItemManagerView {

    void onItemsDeleted(BaseItem... items);

    void onItemsChanged(BaseItem... items);
}
