/*
 * Shows the recent-use list. Items load through a task data obtainer and appear in a sticky-header
 * recycler view. Taps, swipe actions and "more" clicks go to an item event processor that holds
 * bookmark, offline and copy/move presenters. Results from those presenters come back through the
 * implemented callback interfaces and are applied to the adapter, mostly on the UI thread. The
 * screen finishes itself when a change or removal leaves the adapter empty. The clear action asks
 * for confirmation before calling the list presenter.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.adapters.RecentListNewAdapter;
import com.cybezo.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.stickyheader.StickyLayoutManager;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.List;

/**
 * Description：最近使用页面，承载着最近使用列表数据和操作
 */
public class RecentUseActivity extends BaseActionBarActivity implements IItemEventUpdate, IOfflineEventView, IRecentListUpdatePage, IBookMarkView {

    /**
     * Filled by ViewBinder.bind in onCreate from the content view, so these views cannot be used
     * before that call.
     */
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    /**
     * The one adapter shared by the delegate, the page container and the emptiness observer, so
     * every list change goes through it.
     */
    RecentListNewAdapter adapter;

    /**
     * Gets this activity as its update page, so it can call refresh(); its fetchRecentList runs
     * when the clear dialog is confirmed.
     */
    RecentListEventPresenter presenter;
    /**
     * Receives menu, swipe, open and activity-result events and passes them on to the presenters
     * added in onCreate.
     */
    ItemEventProcesser itemEventProcesser;
    private OfflineEventPresenter offlinePresenter;
    private ItemCopyMoveEventProcessor copyMoveProcessor;

    /**
     * The constructor gets 50. Loaded data arrives in onDataLoaded and goes to showRecentItems,
     * which posts to the UI thread, so this callback may run off the main thread.
     */
    GetRecentTaskDataObtainer taskDataObtainer = new GetRecentTaskDataObtainer(this, 50) {
        @Override
        public void onDataLoaded(boolean fromCache, List<RecentItem> items) {
            showRecentItems(items, fromCache);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewBinder.bind, or the annotated ids have no views to
        // resolve.
        setContentView(R.layout.sticky_recyclerview_loading_layout);
        ViewBinder.bind(this);


        AnalysisManager.trackEvent(getContext(), EventType.Enter_Into_RecentUsed);
        presenter = new RecentListEventPresenter(this);
        // Registering this page lets the presenter trigger refresh(), which clears the list.
        presenter.setUpdatePage(this);
        itemEventProcesser = new ItemEventProcesser(RecentUseActivity.this, this);
        // The bookmark, offline and copy/move presenters are added to one processor, so item
        // events reach each of them; the offline and copy/move ones are also kept in fields.
        itemEventProcesser.addPresenter(new BookMarkPresenter(RecentUseActivity.this, this));
        itemEventProcesser.addPresenter(offlinePresenter = new OfflineEventPresenter(RecentUseActivity.this, this));
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this);
        itemEventProcesser.addPresenter(copyMoveProcessor);
        adapter = new RecentListNewAdapter(RecentUseActivity.this);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        // scrollToPosition is redirected to scrollToPositionWithOffset with offset 0, so the
        // target row is aligned to the top edge instead of only being scrolled into view.
        recyclerView.setLayoutManager(new StickyLayoutManager(this, adapter) {
            @Override
            public void scrollToPosition(int position) {
                super.scrollToPositionWithOffset(position, 0);
            }
        });
        RecentUseDelegate delegate = new RecentUseDelegate(this);
        delegate.setOnMoreClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View v, RecentItem bean, int pos) {
                // The "more" button opens the item menu for the file wrapped by the recent entry,
                // not for the entry itself.
                itemEventProcesser.showItemMenu(bean.getFileItem());
            }
        });
        delegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<RecentItem>() {
            @Override
            public void onSwipeMenuClick(View view, String action, RecentItem item, int pos) {
                // The file's parsed permissions are checked first; when interceptByPermissions
                // returns true, the swipe action is dropped and never reaches the processor.
                if (!ItemEventProcesser.interceptByPermissions(getContext(), getSupportFragmentManager(), item.getFileItem().parsePermissions())) {
                    itemEventProcesser.handleItemEvent((BaseItem) item.getFileItem(), action);
                }
            }
        });
        delegate.setOnItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View v, RecentItem bean, int pos) {
                // Files open with the database type of the "all" space type, and the click is
                // tracked after the open call.
                itemEventProcesser.openFile(bean.getFileItem(), new SpaceType(SpaceType.Type.all).getDbType());
                AnalysisManager.trackEvent(getContext(), EventType.Shortcut_recent_use_list_click);
            }
        });
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(this, R.drawable.vector_blank_no_file, getString(R.string.empty_recent_use)));
        // After any range change or removal, the screen checks for emptiness, so removing the last
        // row closes the activity.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                finishIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfEmpty();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls onResult with (false, true); the spinner stops in
                // showRecentItems once a result is applied.
                taskDataObtainer.onResult(false, true);
            }
        });
    }

    /**
     * Used by the adapter observer and by refresh(); it finishes only when the adapter reports no
     * items.
     */
    final void finishIfEmpty() {
        if (adapter.isEmpty()) finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Before the first load, the loading state is shown, the empty page is suppressed and the
        // list is hidden; showRecentItems reverses all three.
        pageContainer.setIsLoading(true);
        pageContainer.setIsEmpty(false);
        recyclerView.setVisibility(View.GONE);
        // The first load runs here, after onCreate has bound the views and wired the adapter, with
        // flags (true, true).
        taskDataObtainer.onResult(true, true);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads with flags (true, false), so rows changed elsewhere are
        // refreshed.
        taskDataObtainer.onResult(true, false);
    }

    public void updateItem(FileItem bean) {
        adapter.updateFile(bean);
    }

    @Override
    public void onItemsRemoved(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem bean : items) {
                    adapter.removeFile(bean);
                }
            }
        });
    }

    @Override
    public void onItemsAdded(BaseItem... items) {

    }

    /**
     * Only FileItem instances are passed to the adapter; other item types are skipped. Unlike the
     * other callbacks, this one runs on the calling thread.
     */
    @Override
    public void onItemsUpdated(BaseItem... items) {
        for (BaseItem item : items) {
            if (item instanceof FileItem)
                updateItem((FileItem) item);
        }
    }

    @Override
    public String getPageTitle() {
        // The title is the class's toString value, for example "class
        // com.cybezo.folderlist.recentlist.RecentUseActivity".
        return RecentUseActivity.class.toString();
    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems((List<RecentItem>) null);
                finishIfEmpty();
            }
        });
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.recent_use))
                .addActionIcon(new ActionIconBeen(R.drawable.vector_action_clear, Action.clear, "clear"))
                .setOnActionIconClickListener(new OnActionIconClickListener() {
                    @Override
                    public void onActionIconClick(View v, ActionIconBeen been) {
                        // Only the clear action is handled; any other icon click is ignored.
                        if (Action.clear.equals(been.action)) {
                            SimpleDialogBuilder.builder()
                                    .setTitle(getString(R.string.sure_clean_recent_list))
                                    .setContent(getString(R.string.sure_clean_recent_list_tip))
                                    .setCancelText(getString(R.string.ask_next))
                                    .setOkText(getString(R.string.clear_all))
                                    .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button calls fetchRecentList; the
                                            // dialog is dismissed for every button.
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                presenter.fetchRecentList();
                                            }
                                            dialog.dismiss();
                                        }
                                    }).build()
                                    .show(getSupportFragmentManager(), "sure_clean");
                        }
                    }
                }).build();
        getActionLayoutManager().setParams(params);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on so the processor and its presenters can finish flows they
        // started through activities.
        itemEventProcesser.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onOfflineStart(OfflineItem bean) {
        onItemsUpdated(bean.getFileItem());
    }

    @Override
    public void onOfflineSuccess(OfflineItem bean, boolean fromUser) {
        onItemsUpdated(bean.getFileItem());
    }

    @Override
    public void onOfflineCancel(OfflineItem bean) {
        onItemsUpdated(bean.getFileItem());
    }

    public void showRecentItems(final List<RecentItem> items, final boolean fromCache) {
        // Example of the rule below: a fresh result of null changes nothing, so the loading view
        // and refresh spinner stay until a later result arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached result always ends the loading state, even when empty or null. A fresh
                // result ends it whenever a list is returned, including an empty one.
                if (items != null || fromCache) {
                    pageContainer.setIsLoading(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.finishRefresh();
                    adapter.setItems(items);
                }
            }
        });
    }

    @Override
    public void onBookmarkStateChanged(final IBookMarkBean iBookMarkBean, final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iBookMarkBean instanceof FileItem) {
                    adapter.updateFile((FileItem) iBookMarkBean);
                }
            }
        });
    }
}
