/*
 * Combines both item callbacks with the file on screen and an HD redisplay hook, so one screen
 * object can serve PreviewEventProcessor completely.
 */
package com.cybezo.preview.processor;

import com.cybezo.model.item.FileItem;

/**
 * The preview screen as seen by PreviewEventProcessor: the file on screen and where item changes
 * go.
 */
public interface PreviewEventManagerView extends IPageItemManagerView, OnPageItemUpdateListener {

    FileItem getCurrentItem();

    /** Shows the picture of the item again, from its high-definition (2048) preview. */
    void showHdPreview(FileItem item);
}
