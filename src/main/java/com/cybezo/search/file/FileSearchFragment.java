/*
 * Runs a paged file and folder search through a BaseSearchCore whose fetchResult calls the file
 * search API with the keyword, the page and the folder id of the optional location. Results are
 * shown by one FileSearchItemDelegate. Taps go to openItem, and swipe-menu taps go to a
 * RedirectorItemEventPresenter, which also receives activity results. As an item event listener,
 * the fragment patches its own list: an updated item replaces the item inside the matching hit, a
 * removed item drops its row, and added items are ignored.
 */
package com.cybezo.search.file;

import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches files and folders by name, content and tags: inside the folder of the "spaceLocation"
 * argument, or everywhere without one. A tapped folder opens in the folder browser, a tapped file
 * in the preview browser; the swipe buttons (frequently used, share) go to the item event
 * processor.
 */
public class FileSearchFragment extends SearchBaseFragment implements ISearchPageInterface, IItemEventUpdate {

    /**
     * The tabs of the file search: the current folder, or all folders.
     */
    public enum TAG {
        thisFolder("this_folder"), allFolder("all_folder");

        private final String value;

        TAG(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Null when the arguments carry no SpaceLocation; getFolderId then yields 0.
     */
    private SpaceLocation spaceLocation;
    /**
     * Created in onCreate, so swipe events and activity results need onCreate to have run first.
     */
    private RedirectorItemEventPresenter itemEventPresenter;

    /**
     * Yields the id of the location's folder, or 0 when either the location or its folder is
     * missing; this value is sent as the folder id of every search request.
     */
    private long getFolderId() {
        return spaceLocation != null && spaceLocation.folderItem != null ? spaceLocation.folderItem.id : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so spaceLocation is already set while the base fragment's
        // onCreate runs.
        Bundle args = getArguments();
        // The instanceof test also rejects a missing or differently typed value, which leaves
        // spaceLocation null.
        if (args != null && args.getSerializable("spaceLocation") instanceof SpaceLocation) {
            spaceLocation = (SpaceLocation) args.getSerializable("spaceLocation");
        }
        super.onCreate(savedInstanceState);
        itemEventPresenter = new RedirectorItemEventPresenter(this, this);
    }

    @Override
    public void search(String keyword) {
        getSearchCore().startSearch(keyword);
    }

    @Override
    protected boolean supportsLoadMore() {
        // Results come in pages, so further pages can be requested after the first.
        return true;
    }

    /**
     * Does nothing when the hit has no item or the fragment has no activity; item types other than
     * folder and file are ignored too.
     */
    private void openItem(SearchItem searchItem) {
        BaseItem item = searchItem.getItem();
        Activity activity = getActivity();
        if (item == null || activity == null) {
            return;
        }
        if (item instanceof FolderItem) {
            CybezoRedirector.openSimpleFolderBrowser(activity, new SpaceLocation((FolderItem) item), null);
        } else if (item instanceof FileItem) {
            // The preview browser can page through the files found.
            ArrayList<FileItem> files = new ArrayList<>();
            // Only file hits are collected, in list order, so the folders found are left out of
            // the preview pages.
            for (Object row : getAdapter().getItems()) {
                if (row instanceof SearchItem && ((SearchItem) row).getItem() instanceof FileItem) {
                    files.add((FileItem) ((SearchItem) row).getItem());
                }
            }
            CybezoRedirector.openPreviewBrowser(activity, (FileItem) item, false, files, null);
        }
    }

    @Override
    protected void setupDelegates(BaseSearchableAdapter adapter) {
        FileSearchItemDelegate delegate = new FileSearchItemDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View view, SearchItem item, int position) {
                openItem(item);
            }
        });
        // menuText names the tapped swipe button; hits without an item are ignored.
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<SearchItem>() {
            @Override
            public void onSwipeMenuClick(View view, String menuText, SearchItem item, int position) {
                if (item.getItem() != null) {
                    itemEventPresenter.handleItemEvent(item.getItem(), menuText);
                }
            }
        });
        adapter.addDelegate(delegate);
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String keyword, int page) throws NetworkException {
                // getFolderId is read for every page, so all pages of one keyword stay in the same
                // folder; the blocking execute call returns the page or throws NetworkException,
                // which is left to BaseSearchCore.
                return NetEngine.get().request(FileFolderApi.searchItems(keyword, page, getFolderId(), null)).execute();
            }

            @Override
            protected void doSearch(String keyword, int page, int pageSize) {
                // Sends no request itself: it only updates the empty view from the current result
                // count and hides the loading indicator.
                setEmptyVisible(getResultAdapter().getDataCount() == 0);
                setLoading(false);
            }

            @Override
            protected void setLoadingState(boolean clear, boolean loadMore) {
                // Only a search that neither clears nor loads more turns the loading indicator on;
                // doSearch turns it off again.
                if (!clear && !loadMore) {
                    setLoading(true);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results of screens started by the presenter reach it.
        itemEventPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear scan by item id that returns the first matching row or -1; rows that are not
     * SearchItem or carry no item are skipped.
     */
    private int indexOf(BaseItem item) {
        List<Object> rows = getAdapter().getItems();
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof SearchItem && ((SearchItem) row).getItem() != null
                    && ((SearchItem) row).getItem().id == item.id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        // New items are not search hits of the current keyword; the list stays as it is.
    }

    @Override
    public void onItemsUpdated(final BaseItem... items) {
        // Posted to the UI thread, so the adapter's list is only changed there, whichever thread
        // reports the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    int index = indexOf(item);
                    // Only the inner item is replaced, so the hit keeps its highlighted name and
                    // content; the cast holds because indexOf only returns SearchItem rows.
                    if (index >= 0) {
                        ((SearchItem) getAdapter().getItems().get(index)).setItem(item);
                        getAdapter().onItemChanged(index);
                    }
                }
            }
        });
    }

    @Override
    public void onItemsRemoved(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    // indexOf runs again for each item after the earlier removals, so the index
                    // always refers to the current list.
                    int index = indexOf(item);
                    if (index >= 0) {
                        getAdapter().getItems().remove(index);
                        getAdapter().onItemRemoved(index);
                    }
                }
                // Checked once after all removals, so removing the last hit shows the empty view.
                setEmptyVisible(getAdapter().getDataCount() == 0);
            }
        });
    }
}
