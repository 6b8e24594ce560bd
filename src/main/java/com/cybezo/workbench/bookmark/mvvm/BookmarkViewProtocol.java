package com.cybezo.workbench.bookmark.mvvm;

import com.cybezo.model.bookmark.BookMarkItem;
import com.moka.mvvm.Observable;

import java.util.List;

/**
 * What the bookmark page binds to (see BookmarkViewBinderImpl): the observable list, the item that
 * changed and the loading state, plus the user actions the page forwards.
 */
public interface BookmarkViewProtocol {

    Observable<List<BookMarkItem>> bookmarkList();

    Observable<BookMarkItem> bookmarkItemChange();

    Observable<Boolean> loadingState();

    /**
     * Reloads the list; isCacheFirst shows the cached bookmarks before the server's.
     */
    void refreshPage(boolean refresh, boolean isCacheFirst);

    void itemClick(BookMarkItem item, int position);

    void itemMoreClick(BookMarkItem item, int position);

    void itemSwipeMenuClick(BookMarkItem item, String menu);
}
