/*
 * Keeps the bookmark screen's state in three observables: the bookmark list, a single changed
 * bookmark, and a loading flag. A list obtainer fills the list when refreshPage runs. A
 * BookMarkPresenter opens, changes and removes bookmarks, and reports back through
 * onBookmarkStateChanged and onTopChanged. File and offline events arrive through a
 * RedirectorItemEventPresenter and are matched to file or folder bookmarks by their item. Taps and
 * menu choices are checked against permissions and the forbidden state first, then handled as
 * bookmark actions before generic file actions.
 */
package com.cybezo.workbench.bookmark.mvvm;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.ruijie.R;
import com.cybezo.search.file.RedirectorItemEventPresenter;
import com.cybezo.workbench.bookmark.BookMarkListObtainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.BookMarkSort;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;
import com.moka.mvvm.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkViewModel extends BaseViewModel implements BookmarkViewProtocol, IBookMarkListView {
    private BookMarkListObtainer dataObtainer;
    /**
     * Removals and re-sorts change the held list in place and then set it again, so observers are
     * notified even though it is the same list object.
     */
    public Observable<List<BookMarkItem>> bookmarkList = new Observable<List<BookMarkItem>>();
    BookMarkPresenter bookMarkPresenter;
    RedirectorItemEventPresenter itemEventProcesser;
    public Observable<BookMarkItem> itemChangeObservable = new Observable<>();
    /**
     * Starts as true, so loading shows from construction until the list source calls hideLoading.
     */
    public Observable<Boolean> loadingState = new Observable<>(true);

    public BookmarkViewModel(BasePageInterface basePage) {
        super(basePage);
        bookMarkPresenter = new BookMarkPresenter(basePage, this);
        dataObtainer = new BookMarkListObtainer(basePage, this);
        itemEventProcesser = new RedirectorItemEventPresenter(basePage, new IItemEventUpdate() {
            @Override
            public void onItemsRemoved(BaseItem... baseItems) {
                // Matches are collected first and removed in one removeAll. The list is set again
                // only when at least one bookmark matched, so events for unbookmarked files notify
                // nobody.
                List<BookMarkItem> bookMarkItems = bookmarkList.get();
                if (bookMarkItems != null) {
                    List<BookMarkItem> bookMarkItemList = new ArrayList<>();
                    if (baseItems != null) {
                        for (BaseItem item : baseItems) {
                            BookMarkItem bookMarkItem = findBookMarkItemByBaseItem(item);
                            if (bookMarkItem != null) {
                                bookMarkItemList.add(bookMarkItem);
                            }
                        }
                    }
                    if (!bookMarkItemList.isEmpty()) {
                        bookMarkItems.removeAll(bookMarkItemList);
                        bookmarkList.set(bookMarkItems);
                    }
                }
            }


            @Override
            public void onItemsUpdated(BaseItem... baseItems) {
                if (baseItems != null) {
                    for (BaseItem item : baseItems) {
                        BookMarkItem bookMarkItem = findBookMarkItemByBaseItem(item);
                        // Only file or folder bookmarks that already carry an item are refreshed.
                        // Each one is saved through BookMarkService and published alone; the list
                        // observable is not set again.
                        if (bookMarkItem != null && bookMarkItem.getItem() != null) {
                            bookMarkItem.setItem(item);
                            BookMarkService.getInstance(getContext()).save(bookMarkItem);
                            itemChangeObservable.set(bookMarkItem);
                        }
                    }
                }
            }

            @Override
            public void onItemsAdded(BaseItem... baseItems) {
            }
        });

        // The bookmark presenter and the offline presenter below are both registered with the same
        // redirector that shows item menus and receives activity results.
        itemEventProcesser.addEventPresenter(bookMarkPresenter);

        // Offline start, success and cancel all swap the matching bookmark's item for the offline
        // file item and publish that bookmark. Unlike onItemsUpdated, this change is not saved
        // through BookMarkService.
        itemEventProcesser.addEventPresenter(new OfflineEventPresenter(basePage, new IOfflineEventView() {
            @Override
            public void onOfflineStart(OfflineItem item) {
                updateBaseItem(item.getFileItem());
            }

            @Override
            public void onOfflineSuccess(OfflineItem item, boolean isSuccess) {
                updateBaseItem(item.getFileItem());
            }

            @Override
            public void onOfflineCancel(OfflineItem item) {
                updateBaseItem(item.getFileItem());
            }
        }));

    }


    /**
     * 根据baseItem找出相应的book mark
     */
    final BookMarkItem findBookMarkItemByBaseItem(BaseItem baseItem) {
        // Linear search that returns the first file or folder bookmark whose item equals baseItem.
        // Returns null when the list has not been set or when nothing matches.
        List<BookMarkItem> bookMarkItems = bookmarkList.get();
        if (bookMarkItems != null) {
            for (int i = 0; i < bookMarkItems.size(); i++) {
                BookMarkItem markItem = bookMarkItems.get(i);
                if (markItem != null && markItem.isType(BookMarkType.file, BookMarkType.folder)) {
                    BaseItem item = markItem.getItem();
                    // File and folder bookmarks without an item are skipped.
                    if (item != null && item.equals(baseItem)) {
                        return markItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Updates the in-memory bookmark and pushes it to itemChangeObservable only; nothing is
     * persisted.
     */
    final void updateBaseItem(BaseItem baseItem) {
        List<BookMarkItem> bookMarkItems = bookmarkList.get();
        if (bookMarkItems != null) {
            BookMarkItem bookMarkItem = findBookMarkItemByBaseItem(baseItem);
            if (bookMarkItem != null) {
                bookMarkItem.setItem(baseItem);
                itemChangeObservable.set(bookMarkItem);
            }
        }
    }


    @Override
    public Observable<BookMarkItem> bookmarkItemChange() {
        return itemChangeObservable;
    }

    @Override
    public Observable<List<BookMarkItem>> bookmarkList() {
        return bookmarkList;
    }

    @Override
    public void hideLoading() {
        loadingState.set(false);
    }

    public void showLoading() {
        loadingState.set(true);
    }

    @Override
    public void itemClick(BookMarkItem item, int position) {
        BaseItem baseItem = item.getItem();
        // A permission check that intercepts the tap ends it here. Bookmarks without an item skip
        // the check and go on to the forbidden test.
        if (baseItem != null && ItemEventProcesser.interceptByPermission(getContext(), getPageInterface().getSupportFragmentManager(), baseItem.parsePermissions())) {
            return;
        }
        // Forbidden bookmarks get an information dialog instead of being opened.
        if (item.isForbidden()) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                    .setCancelText(getString(R.string.know)).build().show(getPageInterface().getSupportFragmentManager(), "tips_no_permission");
            return;
        }
        bookMarkPresenter.openBookMark(item);

    }

    @Override
    public void itemMoreClick(final BookMarkItem bookMark, int position) {
        // The more-menu opens only for file and folder bookmarks that carry an item; other types
        // get no menu here.
        if (bookMark.isType(BookMarkType.folder, BookMarkType.file) && bookMark.getItem() != null) {
            final BaseItem baseItem = bookMark.getItem();
            itemEventProcesser.showItemMenu(baseItem, new MenuItemClickListener() {
                @Override
                public void onItemClick(MenuItemBean bean, View itemView, int position) {
                    // Bookmark-level actions such as delete are tried first. Anything they do not
                    // handle falls through to the generic file handling for the same item.
                    if (operateBookMark(bookMark, bean.text)) return;
                    if (itemEventProcesser.handleItemEvent(baseItem, bean.text)) return;
                }
            });
        }

    }


    @Override
    public void itemSwipeMenuClick(BookMarkItem item, String menu) {
        // Swipe menus reach only the bookmark actions; an unhandled menu text is ignored.
        if (operateBookMark(item, menu)) return;
    }


    @Override
    public Observable<Boolean> loadingState() {
        return loadingState;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the redirector so the file actions it started can finish.
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data)) return;
    }

    @Override
    public void onBookmarkStateChanged(IBookMarkBean bookMarkBean, boolean isBookmarkEntity) {
        // Removal happens only when the flag is false and the bean is a BookMarkItem. remove
        // relies on equals, and the list is set again only when an element was actually removed.
        if (!isBookmarkEntity && bookMarkBean instanceof BookMarkItem) {
            List<BookMarkItem> bookMarkItems = bookmarkList.get();
            if (bookMarkItems != null) {
                if (bookMarkItems.remove(bookMarkBean)) {
                    bookmarkList.set(bookMarkItems);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showLoading();
        // First load asks for a refresh with cache first, after the loading flag has been set to
        // true.
        refreshPage(true, true);
    }

    @Override
    public void onTopChanged(IBookMarkBean entity, boolean isTop) {
        List<BookMarkItem> itemList = bookmarkList.get();
        if (itemList != null) {
            // The whole list is re-sorted in place with BookMarkSort's comparator, then set again.
            // The entity is also published on its own so its row can redraw.
            Collections.sort(itemList, new BookMarkSort().getComparator());
            bookmarkList.set(itemList);
        }

        if (entity instanceof BookMarkItem) {
            itemChangeObservable.set((BookMarkItem) entity);
        }
    }

    /**
     * Returns true when the menu is the delete text (only the confirm dialog is shown at this
     * point) or when the presenter handled it. Returns false otherwise so callers can try other
     * handlers.
     */
    public boolean operateBookMark(IBookMarkBean bookMark, String menu) {
        boolean flag = true;
        if (getString(R.string.delete_common_use).equals(menu)) {
            showDeleteDialog(bookMark);
        } else if (!bookMarkPresenter.handleMenuClick(bookMark, menu)) {
            flag = false;
        }
        return flag;
    }


    @Override
    public void refreshPage(boolean refresh, boolean isCacheFirst) {
        dataObtainer.onResult(refresh, isCacheFirst);
    }

    public void showDeleteDialog(final IBookMarkBean bookMarkBean) {
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.sure_remove_book_mark))
                .setOkText(getString(R.string.delete_common_use))
                .setCancelText(getString(R.string.ask_next))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed for either button; only the positive button
                        // removes the bookmark through the presenter.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            bookMarkPresenter.removeBookMark(bookMarkBean.getBookMarkType(), bookMarkBean.getItemId(), bookMarkBean);
                        }
                    }
                }).build().show(getPageInterface().getSupportFragmentManager(), "bookmark_delete_dialog");
    }

    @Override
    public void updateBookMarkList(boolean override, List<BookMarkItem> bookMarkItems) {
        // A null or empty result replaces the list only when override is true. For example,
        // override=false with an empty list keeps the current bookmarks, while override=true with
        // null sets the list to null.
        if (override || (bookMarkItems != null && !bookMarkItems.isEmpty())) {
            bookmarkList.set(bookMarkItems);
        }
    }

}
