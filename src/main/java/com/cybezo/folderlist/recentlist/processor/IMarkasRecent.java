package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

/**
 * Result of RecentListEventPresenter.addToRecent: the file was, or could not be, recorded as
 * recently used.
 */
public interface IMarkasRecent {

    void onMarked(FileItem fileItem);

    void onMarkFailed(FileItem fileItem, NetworkException exception);
}
