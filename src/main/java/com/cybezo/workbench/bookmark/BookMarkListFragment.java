/*
 * Shows the user's quick-access bookmark list in a RecyclerView. onCreate builds the presenters,
 * and createContentView binds the views and registers one adapter delegate per row kind. Loading
 * goes through BookMarkListObtainer, which reports back through showLoading, hideLoading and
 * updateBookMarkList. Row taps pass a permission check before the bookmark presenter opens them,
 * and menu choices go first through handleMenuAction, then to the presenters. Callbacks for
 * removal, update, pinning and offline status each post their adapter change through
 * runOnUiThread. onLoadData, pull-to-refresh and re-showing the fragment all reload through
 * obtainer.onResult.
 */
package com.cybezo.workbench.bookmark;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionButtonContainers;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.ruijie.R;
import com.cybezo.scan.ScanEventPresenter;
import com.cybezo.search.file.RedirectorItemEventPresenter;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.delegate.BookMarkCommonItemDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkDepartmentDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkExternalCoactorDelegate;
import com.cybezo.workbench.bookmark.delegate.BookMarkFolderFileDelegate;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;

import java.io.Serializable;
import java.util.List;

/**
 * 共通使用
 */
public class BookMarkListFragment extends BaseFragment implements IItemEventUpdate, IOfflineEventView, IBookMarkListView {
    /**
     * ViewBinder.bind fills these bound fields in createContentView, so they are null before that,
     * and initViews must not run earlier.
     */
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;

    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;

    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    BookMarkPresenter presenter;
    BookMarkListObtainer obtainer;
    BookMarkListAdapter adapter;
    /**
     * Handles item menus, item events and activity results; presenter and offlinePresenter are
     * registered with it below.
     */
    RedirectorItemEventPresenter redirectorPresenter;
    private OfflineEventPresenter offlinePresenter;
    ScanEventPresenter scanPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookMarkPresenter(this, this);
        // The obtainer takes the fragment both as its page and as the IBookMarkListView that
        // receives hideLoading and updateBookMarkList.
        obtainer = new BookMarkListObtainer(this, this);
        redirectorPresenter = new RedirectorItemEventPresenter(this, this);
        redirectorPresenter.addPresenter(presenter);
        redirectorPresenter.addPresenter(offlinePresenter = new OfflineEventPresenter(this, this));
        // Scanning is started from the action bar's scan icon in onActionLayoutReady; the result
        // callback does nothing here.
        scanPresenter = new ScanEventPresenter(this, new ScanEventPresenter.OnScanResultListener() {
            @Override
            public void onScanResult(String result, Bitmap bitmap) {

            }
        });
    }

    /**
     * Creates the adapter, so any callback that touches adapter depends on this having run; it
     * uses the bound fields, so binding must come first.
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with show false and refresh true, so no full-page
                // loading state appears; hideLoading later stops the refresh spinner.
                obtainer.onResult(false, true);
            }
        });
        FragmentActivity context = getActivity();
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BookMarkListAdapter(context);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(context, R.drawable.vector_blank_no_mark,
                getString(R.string.blank_bookmark_content), getString(R.string.blank_bookmark_content_sub)));
        pageContainer.bindAdapter(adapter);
        // Shortcut row for recently used items; a click opens the recent-use page and logs an
        // analytics event.
        CommonElementDelegate elementDelegate = new CommonElementDelegate(context, R.layout.folder_home_other_item);
        elementDelegate.setOnItemClickListener(new adapterdelegates.ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement item, int position) {
                CybezoRedirector.openRecentUse(getContext());
                AnalysisManager.trackEvent(getContext(), EventType.Shortcut_recent_use_entrance);
            }
        });

        // Every bookmark delegate shares itemClickListener for opening and swipeMenuListener for
        // swipe actions, so all bookmark kinds behave the same way.
        BookMarkCommonItemDelegate commonItemDelegate = new BookMarkCommonItemDelegate(context);
        commonItemDelegate.setOnItemClickListener(itemClickListener);
        commonItemDelegate.setMenuClickListener(swipeMenuListener);

        BookMarkDepartmentDelegate departmentDelegate = new BookMarkDepartmentDelegate(context);
        departmentDelegate.setOnItemClickListener(itemClickListener);
        departmentDelegate.setMenuClickListener(swipeMenuListener);

        BookMarkFolderFileDelegate folderFileDelegate = new BookMarkFolderFileDelegate(context);
        folderFileDelegate.setOnItemClickListener(itemClickListener);
        folderFileDelegate.setMenuClickListener(swipeMenuListener);
        // A second listener on the folder/file delegate opens the item's context menu instead of
        // opening the bookmark.
        folderFileDelegate.setItemClickListener(new adapterdelegates.ItemClickListener<BookMarkItem>() {
            @Override
            public void onItemClick(View view, final BookMarkItem item, int position) {
                // Only folder and file bookmarks that wrap a BaseItem get the menu; other kinds,
                // or a null wrapped item, do nothing.
                if (item.isType(BookMarkType.folder, BookMarkType.file) && item.getItem() != null) {
                    final BaseItem itemBean = item.getItem();
                    redirectorPresenter.showItemMenu(itemBean, new MenuItemClickListener() {
                        @Override
                        public void onItemClick(MenuItemBean menuItem, View view, int position) {
                            // Bookmark actions such as removal are tried first; any text they
                            // don't handle goes to the redirector's generic item events.
                            if (!handleMenuAction(item, menuItem.text)) {
                                if (redirectorPresenter.handleItemEvent(itemBean, menuItem.text)) {

                                }
                            }
                        }
                    });
                }
            }
        });

        BookMarkExternalCoactorDelegate externalCoactorDelegate = new BookMarkExternalCoactorDelegate(context);
        externalCoactorDelegate.setOnItemClickListener(itemClickListener);
        externalCoactorDelegate.setMenuClickListener(swipeMenuListener);
        adapter.addDelegate(elementDelegate);
        adapter.addDelegate(commonItemDelegate);
        adapter.addDelegate(departmentDelegate);
        adapter.addDelegate(folderFileDelegate);
        adapter.addDelegate(externalCoactorDelegate);
        adapter.addDelegate(new TitleElementDelegate(context));
        adapter.addDelegate(new DividerElementDelegate(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // Binding must come before initViews, which reads the bound fields.
        ViewBinder.bind(this, view);
        initViews();

        return view;
    }

    @Override
    protected String getPageName() {
        return BookMarkListFragment.class.getSimpleName();
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            // The action bar has no back button, shows the quick-access title and has a single
            // scan icon.
            actionLayoutManager.setParams(Params.builder().setBackVisible(false)
                    .setTitle(getString(R.string.quick_access))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_qrcode, ActionButtonContainers.of(Action.select), Action.scan, "扫一扫"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen bean) {
                            // Only the scan action is acted on; taps on any other icon action are
                            // ignored.
                            if (bean.action.equals(Action.scan)) {
                                scanPresenter.startScan();
                                AnalysisManager.trackEvent(getContext(), EventType.Shortcut_qr_code_scan);
                            }
                        }
                    })
                    .build());
        }
    }


    @Override
    public boolean isActionBarMode() {
        return true;
    }


    /**
     * Opens a tapped bookmark. If the bookmark wraps a BaseItem, interceptByPermissions runs
     * first, and a true result ends the tap there. A bookmark without a wrapped item skips that
     * check. A forbidden bookmark shows a notice dialog instead of opening. Any other bookmark
     * opens through the presenter and logs an analytics event by kind; anything that is neither a
     * folder nor a file is counted as a space click.
     */
    private ItemClickListener<BookMarkItem> itemClickListener = new ItemClickListener<BookMarkItem>() {
        @Override
        public void onItemClick(View view, BookMarkItem item, int position) {
            BaseItem fileBean = item.getItem();
            if (fileBean == null || !ItemEventProcesser.interceptByPermissions(getContext(), getSupportFragmentManager(), fileBean.parsePermissions())) {
                if (item.isForbidden()) {
                    SimpleDialogBuilder.builder()
                            .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                            .setCancelText(getString(R.string.know))
                            .build().show(getBaseActivity().getSupportFragmentManager(), "tips_no_permission");
                } else {
                    presenter.openBookMark(item);
                    if (item.isType(BookMarkType.folder)) {
                        AnalysisManager.trackEvent(getContext(), EventType.Shortcut_common_use_folder_click);
                    } else if (item.isType(BookMarkType.file)) {
                        AnalysisManager.trackEvent(getContext(), EventType.Shortcut_common_use_file_click);
                    } else {
                        AnalysisManager.trackEvent(getContext(), EventType.Shortcut_common_use_space_click);
                    }
                }
            }
        }
    };

    /**
     * Swipe menu titles go straight to handleMenuAction, and its result is not used.
     */
    private OnSwipeMenuClickListener<BookMarkItem> swipeMenuListener = new OnSwipeMenuClickListener<BookMarkItem>() {
        @Override
        public void onSwipeMenuClick(View view, String title, BookMarkItem item, int position) {
            if (!handleMenuAction(item, title)) {

            }
        }
    };

    /**
     * The dialog is dismissed on either button. Only the positive button calls removeBookMark,
     * with the bean's type and item id.
     */
    public void showRemoveDialog(final IBookMarkBean bean) {
        SimpleDialogBuilder.builder().setContent(getString(R.string.sure_remove_book_mark))
                .setOkText(getString(R.string.delete_common_use))
                .setCancelText(getString(R.string.ask_next))
                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int pos) {
                        dialogInterface.dismiss();
                        if (pos == DialogInterface.BUTTON_POSITIVE) {
                            presenter.removeBookMark(bean.getBookMarkType(), bean.getItemId(), bean);
                        }
                    }
                }).build().show(getBaseActivity().getSupportFragmentManager(), "bookmark_delete_dialog");
    }

    /**
     * Returns true when text matches the delete label, which only opens the confirmation dialog;
     * otherwise returns what presenter.handleMenuClick reports. The match is on the localized
     * label, so menu titles must come from the same string resource.
     */
    public boolean handleMenuAction(IBookMarkBean item, String text) {
        if (getString(R.string.delete_common_use).equals(text)) {
            showRemoveDialog(item);
        } else {
            return presenter.handleMenuClick(item, text);
        }
        return true;
    }

    /**
     * Hides the list and shows the container's loading state. It returns early once the activity
     * is destroyed, so getActivity is not used after teardown.
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                pageContainer.setIsLoading(true);
            }
        });

    }

    @Override
    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void updateBookMarkList(boolean running, final List<BookMarkItem> list) {
        if (isActivityDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setBookMarks(list);
            }
        });

    }

    @Override
    public void onLoadData(boolean recycle, Bundle bundle) {
        super.onLoadData(recycle, bundle);
        if (recycle) {
            showLoading();
            obtainer.onResult(true, true);
        } else {
            obtainer.onResult(true, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the redirector presenter; its return value is not used.
        if (redirectorPresenter.onActivityResult(requestCode, resultCode, data)) {

        }
    }

    @Override
    public void onItemsRemoved(final BaseItem... items) {
        if (items != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BaseItem item : items) {
                        BookMarkItem mark = findBookMark(item);
                        if (mark != null) {
                            adapter.removeBookMark(mark);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
    }

    @Override
    public void onBookmarkStateChanged(final IBookMarkBean bean, final boolean isBookMark) {
        if (!isBookMark && bean instanceof BookMarkItem) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.removeBookMark((BookMarkItem) bean);
                }
            });
        }
    }

    @Override
    public void onTopChanged(IBookMarkBean bean, boolean isDeleted) {
        if (bean instanceof BookMarkItem) {
            final BookMarkItem item = (BookMarkItem) bean;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.moveBookMark(item);
                }
            });
        }
    }


    @Override
    public void onOfflineStart(OfflineItem offlineItem) {
        updateItem(offlineItem.getFileItem());
    }

    @Override
    public void onOfflineSuccess(OfflineItem offlineItem, boolean isStatusChanged) {
        updateItem(offlineItem.getFileItem());
    }

    @Override
    public void onOfflineCancel(OfflineItem offlineItem) {
        updateItem(offlineItem.getFileItem());
    }


    /**
     * Looks for the first file or folder bookmark whose wrapped item equals the given one, swaps
     * in the new instance and redraws only that row by index, then stops. If nothing matches, the
     * list stays unchanged.
     */
    private void updateItem(final BaseItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Serializable> firmList = adapter.getItems();
                for (int i = 0; i < firmList.size(); i++) {
                    Serializable serializable = firmList.get(i);
                    // A file or folder bookmark with a null wrapped item is skipped.
                    if (serializable instanceof BookMarkItem && ((BookMarkItem) serializable).isType(BookMarkType.file, BookMarkType.folder) && ((BookMarkItem) serializable).getItem() != null && ((BookMarkItem) serializable).getItem().equals(item)) {
                        ((BookMarkItem) serializable).setItem(item);
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Uses the same match rule as updateItem and returns the first match, or null. It reads the
     * adapter's items, and its callers here run it inside their UI-thread runnables.
     */
    private BookMarkItem findBookMark(BaseItem item) {
        List<Serializable> firmList = adapter.getItems();
        for (int i = 0; i < firmList.size(); i++) {
            Serializable serializable = firmList.get(i);
            if (serializable instanceof BookMarkItem && ((BookMarkItem) serializable).isType(BookMarkType.file, BookMarkType.folder) && ((BookMarkItem) serializable).getItem() != null && ((BookMarkItem) serializable).getItem().equals(item)) {
                return (BookMarkItem) serializable;
            }
        }
        return null;
    }

    @Override
    public void onItemsUpdated(final BaseItem... items) {
        if (items != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BaseItem item : items) {
                        BookMarkItem mark = findBookMark(item);
                        if (mark != null && mark.getItem() != null) {
                            mark.setItem(item);
                            BookMarkService.getInstance(getContext()).save(mark);
                            adapter.updateBookMark(mark);
                        }
                    }
                }
            });
        }
    }

    /**
     * 页面重新显示时刷新一次列表
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skipped while detached or hidden. The reload uses show true and refresh false, the same
        // as a non-recycled onLoadData.
        if (isAdded() && !isHidden()) {
            obtainer.onResult(true, false);
        }
    }
}
