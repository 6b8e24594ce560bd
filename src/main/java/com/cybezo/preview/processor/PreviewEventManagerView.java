package com.cybezo.preview.processor;

import com.cybezo.model.item.FileItem;

/**
 * The preview screen as seen by PreviewEventProcessor: the file on screen and where item changes
 * go.
 */
public interface PreviewEventManagerView extends IPageItemManagerView, OnPageItemUpdateListener {

    FileItem getCurrentItem();
}
