/*
 * Drives bookmark actions for a page: adding, removing, pinning and opening bookmarks from a menu
 * title or a tapped row. Add and remove show a keyed loading flow, send a request through
 * NetEngine, and on a successful response flip the bean's marked flag, update the local
 * BookMarkService and department or file caches, and tell the view. Pinning has no loading flow;
 * it saves the new top time locally and notifies the view only when it is an IBookMarkListView.
 * Opening goes straight to a file preview or builds a SpaceLocation and opens a folder browser.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

public class BookMarkPresenter extends BaseEventPresenter {
    /**
     * Receives every marked/unmarked change; pin changes reach it only when it also implements
     * IBookMarkListView.
     */
    IBookMarkView view;

    public BookMarkPresenter(BasePageInterface page, IBookMarkView view) {
        super(page);
        this.view = view;
    }

    /**
     * Copies the bean into the slot on the bookmark that matches its runtime type. A SpaceType
     * sets only the own or collab data, carrying its item count; any other space type leaves the
     * bookmark unchanged.
     */
    public void bindBookMarkTarget(BookMarkItem bookMarkItem, IBookMarkBean bean) {
        if (bean instanceof Department) {
            bookMarkItem.setDepartment((Department) bean);
        } else if (bean instanceof User) {
            bookMarkItem.setUser((User) bean);
        } else if (bean instanceof Enterprise) {
            bookMarkItem.setEnterprise((Enterprise) bean);
        } else if (bean instanceof BaseItem) {
            bookMarkItem.setItem((BaseItem) bean);
        } else if (bean instanceof SpaceType) {
            if (((SpaceType) bean).isType(SpaceType.Type.personal_space)) {
                bookMarkItem.setOwn(new BookMarkItem.Data(((SpaceType) bean).getItemCount()));
            } else if (((SpaceType) bean).isType(SpaceType.Type.collab_space)) {
                bookMarkItem.setCollab(new BookMarkItem.Data(((SpaceType) bean).getItemCount()));
            }
        }
    }

    public void addBookMark(BookMarkType type, long id, final IBookMarkBean bean) {
        // The same key is passed to showLoading, showResult and dismissLoading, so each path
        // closes the flow this call opened.
        final String markFlowKey = "bookmark_loading";
        showLoading(getString(R.string.please_wait_with_ending), markFlowKey);
        AnalysisManager.trackEvent(getPageContext(), EventType.Send_Request_mark);
        NetEngine.getInstance().buildRequest(BookmarkApi.addBookmark(type, id)).enqueue(new NetCallBack<DataTypes.BookMarkAddResponse>() {
            @Override
            public void onSuccess(DataTypes.BookMarkAddResponse response) {
                // A null or unsuccessful response only closes the loading flow: the bean stays
                // unmarked and the view is not told.
                if (response != null && response.success) {
                    bean.setMarked(true);
                    // The server's new bookmark is linked to the local bean before it is saved, so
                    // the stored record carries the department, user, item or space data that is
                    // shown.
                    if (response.new_frequently_used_item != null) {
                        bindBookMarkTarget(response.new_frequently_used_item, bean);
                        updateLocalItem(response.new_frequently_used_item);
                    }
                    view.onBookmarkStateChanged(bean, true);
                    showResult(true, getString(R.string.set_marked_success), markFlowKey);
                } else {
                    dismissLoading(markFlowKey);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // The error is reported first and the loading flow is then closed, so no spinner
                // stays open after a failure.
                handleNetworkError(e);
                dismissLoading(markFlowKey);
            }
        });
    }

    /**
     * Saves the bookmark and also re-saves the department or file/folder it points to, so those
     * caches pick up the new marked state. Other types save only the bookmark, and a null target
     * is skipped.
     */
    private void updateLocalItem(BookMarkItem item) {
        BookMarkService.getInstance(getPageContext()).save(item);
        if (BookMarkType.department.equals(item.getBookMarkType())) {
            if (item.getDepartment() != null) {
                DepartmentService.getInstance(getPageContext()).save(item.getDepartment());
            }
        } else if (BookMarkType.file.equals(item.getBookMarkType()) || BookMarkType.folder.equals(item.getBookMarkType())) {
            if (item.getItem() != null) {
                FileFolderService.getInstance().saveItem(item.getItem());
            }
        }
    }

    /**
     * Matches the tapped title against the localized menu strings that BookMarkBaseItemDelegate
     * puts on its swipe buttons. Returns true for any of the four known titles, even when a pin
     * title arrives with a bean that is not a BookMarkItem and nothing happens. Returns false so
     * the caller can handle any other title.
     */
    public boolean handleMenuClick(final IBookMarkBean bean, String itemTitle) {
        if (getString(R.string.set_as_common_use).equals(itemTitle)) {
            addBookMark(bean.getBookMarkType(), bean.getItemId(), bean);
        } else if (getString(R.string.delete_common_use).equals(itemTitle)) {
            removeBookMark(bean.getBookMarkType(), bean.getItemId(), bean);
        } else if (getString(R.string.cancel_from_top).equals(itemTitle) || getString(R.string.set_to_top).equals(itemTitle)) {
            if (bean instanceof BookMarkItem) {
                toggleTop((BookMarkItem) bean);
            }
        } else {
            return false;
        }
        return true;
    }

    public void toggleTop(final BookMarkItem bookMarkItem) {
        // The target state is fixed before the request, so the success handler applies exactly
        // what was asked for, even if the item changed meanwhile.
        final boolean isTop = !bookMarkItem.isTop();
        NetEngine.getInstance().buildRequest(BookmarkApi.setTopBookmark(bookMarkItem.getId(), isTop))
                .enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        if (response != null && response.success) {
                            if (isTop) {
                                // top time is kept in seconds
                                bookMarkItem.setTop(System.currentTimeMillis()/1000);
                            } else {
                                // Zero is the unpinned value; BookMarkSort then falls back to the
                                // creation time.
                                bookMarkItem.setTop(0);
                            }
                            BookMarkService.getInstance(getPageContext()).save(bookMarkItem);
                            if(view instanceof IBookMarkListView){
                                ((IBookMarkListView)view).onTopChanged(bookMarkItem,isTop);
                            }
                        }
                    }
                    @Override
                    public void onFailure(NetworkException e) {
                        handleNetworkError(e);
                    }
                });
    }

    /**
     * A null item is ignored. Files open a preview and return before the switch. Types the switch
     * does not list leave the location null, and nothing opens.
     */
    public void openBookMark(BookMarkItem item) {
        if (item != null) {
            SpaceLocation location = null;
            BookMarkType type = item.getBookMarkType();
            if (type == BookMarkType.file) {
                // The cast assumes a file bookmark always holds a FileItem.
                CybezoRedirector.openPreviewBrowser(getPage().getBaseActivity(), (FileItem) item.getItem(), false, null, null);
                return;
            }
            switch (type) {
                case own:
                    location = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
                    break;
                case collab:
                    location = new SpaceLocation(new SpaceType(SpaceType.Type.collab_space));
                    break;
                case enterprise:
                    location = new SpaceLocation(new SpaceType(item.getEnterprise()));
                    break;
                case user:
                    location = new SpaceLocation(new SpaceType(item.getUser()));
                    break;
                case department:
                    location = new SpaceLocation(new SpaceType(item.getDepartment()));
                    break;
                case folder:
                    // The cast assumes a folder bookmark always holds a FolderItem.
                    location = new SpaceLocation((FolderItem) item.getItem());
                    break;
            }
            if (location != null) {
                CybezoRedirector.openSimpleFolderBrowser(getPageContext(), location,"");
            }
        }
    }

    public void removeBookMark(BookMarkType type, long id, final IBookMarkBean bean) {
        // Uses a different key from addBookMark, so an add and a remove running together keep
        // separate loading flows.
        final String markFlowKey = "bookmark_delete";
        showLoading(getString(R.string.please_wait_with_ending), markFlowKey);
        AnalysisManager.trackEvent(getPageContext(), EventType.Send_Request_unMark);
        NetEngine.getInstance().buildRequest(BookmarkApi.deleteBookmark(type, id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    // The flag is cleared before removeFromServices runs, so when the bean is
                    // itself a Department or BaseItem it is re-saved already unmarked.
                    bean.setMarked(false);
                    removeFromServices(bean);
                    view.onBookmarkStateChanged(bean, false);
                    showResult(true, getString(R.string.remove_marked_success), markFlowKey);
                } else {
                    dismissLoading(markFlowKey);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                handleNetworkError(e);
                dismissLoading(markFlowKey);
            }
        });
    }

    /**
     * Deletes the local bookmark record by item id and type, then re-saves the object it referred
     * to. That object is the bean itself for a Department or BaseItem, or the department or
     * file/folder linked from a BookMarkItem. Beans of other types only lose the record.
     */
    private void removeFromServices(IBookMarkBean bean) {
        BookMarkService.getInstance(getPageContext()).removeBookMark(bean.getItemId(), bean.getBookMarkType());
        if (bean instanceof Department) {
            DepartmentService.getInstance(getPageContext()).save((Department) bean);
        } else if (bean instanceof BaseItem) {
            FileFolderService.getInstance().saveItem((BaseItem) bean);
        } else if (bean instanceof BookMarkItem) {
            BookMarkItem item = (BookMarkItem) bean;
            if (BookMarkType.department.equals(item.getBookMarkType())) {
                if (item.getDepartment() != null) {
                    DepartmentService.getInstance(getPageContext()).save(item.getDepartment());
                }
            } else if (BookMarkType.file.equals(item.getBookMarkType()) || BookMarkType.folder.equals(item.getBookMarkType())) {
                if (item.getItem() != null) {
                    FileFolderService.getInstance().saveItem(item.getItem());
                }
            }
        }
    }
}
