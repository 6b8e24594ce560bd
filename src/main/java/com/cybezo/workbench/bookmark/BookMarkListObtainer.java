/*
 * Loads the bookmark list from two sources. loadFromLibrary reads the local BookMarkService cache,
 * and loadFromNetwork fetches from the bookmark API and replaces that cache on success. Results
 * arrive in onDataLoaded with a flag telling whether they came from the network; they are then
 * sorted with BookMarkSort and passed to the view.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.coredata.BookMarkService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes.BookMarkListResponse;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.sort.Sort;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;

import java.util.Collections;
import java.util.List;

public class BookMarkListObtainer extends TaskDataObtainer {
    private final IBookMarkListView listView;
    private Sort<BookMarkItem> sorter = new BookMarkSort();

    public BookMarkListObtainer(BasePageInterface basePageInterface, IBookMarkListView listView) {
        super(basePageInterface);
        this.listView = listView;
    }

    public List<BookMarkItem> getCachedBookMarks() {
        return BookMarkService.getInstance(getContext()).getAll();
    }

    @Override
    public void onDataLoaded(boolean isFromNetwork, Object result) {
        onBookMarksObtained(isFromNetwork, (List<BookMarkItem>) result);
    }

    /**
     * Any network result hides loading, even a null one, but a cache result does so only when it
     * has items, so an empty cache keeps the loading state up. A non-empty list is sorted in
     * place; a null or empty list reaches the view unsorted.
     */
    public void onBookMarksObtained(boolean isFromNetwork, List<BookMarkItem> markItems) {
        if (isFromNetwork || (markItems != null && !markItems.isEmpty())) {
            listView.hideLoading();
        }
        if (markItems != null && !markItems.isEmpty()) {
            Collections.sort(markItems, sorter.getComparator());
        }
        listView.updateBookMarkList(isFromNetwork, markItems);
    }

    @Override
    public void onResult(boolean show, boolean refresh) {
        super.onResult(show, refresh);
    }

    public List<BookMarkItem> fetchBookMarks() {
        try {
            BookMarkListResponse response = (BookMarkListResponse) NetEngine.get().newCall(BookmarkApi.getBookmarkList(100)).execute();
            if (response.success) {
                final BookMarkService bookMarkService = BookMarkService.getInstance(getContext());
                // The cache is cleared only on a successful response and then refilled; a success
                // with null items leaves the cache empty and returns null.
                bookMarkService.clear();
                if (response.frequent_used_items != null) {
                    bookMarkService.saveAll(response.frequent_used_items);
                }
                return response.frequent_used_items;
            }
        } catch (NetworkException e) {
            // A network error, like an unsuccessful response, makes this return null, and the
            // cache is left as it was.
            onNetworkError(e);
        }
        return null;
    }

    @Override
    public Object loadFromNetwork() {
        return fetchBookMarks();
    }

    @Override
    public Object loadFromLibrary() {
        return getCachedBookMarks();
    }
}
