/*
 * Shows the child items of one followed message as a paged, pull-to-refresh list, with a mark-read
 * icon in the action bar. The activity reads a Message from its launch intent and hands loading,
 * opening, marking and deleting to FollowMessagePresenter. The presenter answers through the
 * IFollowMessageView callbacks, and each callback posts its view work with runOnUiThread so it can
 * be called from any thread. The message's unread count is state shared by those callbacks: each
 * one adjusts it, and onContentReady rebuilds the action bar so mark-read is enabled only while
 * the count is above zero. A full change, insert or removal that leaves the adapter empty closes
 * the activity.
 */
package com.cybezo.workbench.message.follow;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.coredata.MessageService;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.DataTypes.FollowChildListResponse;
import com.cybezo.model.message.Message.FollowItemBundle;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FollowMessageListActivity extends BaseActionBarActivity implements IFollowMessageView {

    /**
     * The mark-read icon asks the presenter to mark the whole parent message read by its id; other
     * actions are ignored here.
     */
    private OnActionIconClickListener actionClickListener = new OnActionIconClickListener() {
        @Override
        public void onActionIconClick(View v, ActionIconBeen actionIconBeen) {
            if (actionIconBeen.action == Action.mark_read) {
                presenter.markAsRead(message.getId());
            }
        }
    };
    @ViewBind(R.id.list)
    RecyclerView recyclerView;
    @ViewBind(R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(R.id.page_content)
    PageContainer pageContainer;
    /**
     * Holds the last page accepted. Refresh resets it to 1, load-more asks for pageNumber + 1, and
     * it only changes when a response's page matches the page requested.
     */
    int pageNumber = 1;
    Message message;
    EmptyableListDelegationAdapter<Serializable> adapter;
    FollowMessagePresenter presenter;

    /**
     * Runs from the adapter observer after data changes. With the overridden isEmpty, a list that
     * holds only the leading divider counts as empty and finishes the screen.
     */
    final void finishIfEmpty() {
        if (adapter.isEmpty()) {
            finish();
        }
    }

    @Override
    public synchronized void showFollowMessages(final FollowChildListResponse response, final int page) {
        // The unread count is copied before the page check, so even a response that is then
        // dropped still updates the count.
        message.setUnread_count(response.message.getUnread_count());
        // Drops a reply whose page differs from the requested one, for example a late page 3 reply
        // arriving after a refresh asked for page 1.
        if (response.page_number != page) {
            return;
        }
        this.pageNumber = page;
        final List<FollowItemBundle> child_messages = response.child_messages;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns load-more off near the end. With page_count 3, a response for page 2
                // already disables it because 2 >= 2.
                if (response.page_number >= response.page_count - 1) {
                    refreshLayout.setLoadEnable(false);
                }
                // Later pages are appended in place to the adapter's own list and then notified.
                // Page 1 builds a fresh list with a leading divider, which replaces everything
                // shown before.
                if (page > 1) {
                    List<Serializable> list = adapter.getItems();
                    if (child_messages != null) {
                        list.addAll(child_messages);
                    }
                    refreshLayout.setLoading(false);
                    adapter.notifyDataSetChanged();
                } else {
                    List<Serializable> list = new ArrayList<>();
                    if (child_messages != null) {
                        list.add(new DividerElement(getResources().getDimensionPixelOffset(R.dimen.item_default_left_margin), false));
                        list.addAll(child_messages);
                    }
                    adapter.setItems(list);
                }
                onContentReady();
            }
        });
    }

    @Override
    public void deleteMessages(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty id array does nothing, so the count and the action bar stay
                // untouched.
                if (ids == null) {
                    return;
                }
                List<Long> idList = new ArrayList<>();
                for (long id : ids) {
                    idList.add(id);
                }
                if (idList.isEmpty()) {
                    return;
                }
                // A ListIterator allows removal while walking the list. nextIndex is read before
                // next(), so index is the current item's position. Because each removal shifts
                // later items up, every notifyItemRemoved matches the adapter's live positions.
                ListIterator<Serializable> listIterator = adapter.getItems().listIterator();
                while (listIterator.hasNext()) {
                    int index = listIterator.nextIndex();
                    Serializable dataItem = listIterator.next();
                    if (dataItem instanceof FollowItemBundle) {
                        if (idList.contains(((FollowItemBundle) dataItem).id)) {
                            listIterator.remove();
                            adapter.notifyItemRemoved(index);
                            // The unread count drops only for removed items that were still
                            // unread.
                            if (!((FollowItemBundle) dataItem).has_read) {
                                message.setUnread_count(message.getUnread_count() - 1);
                            }
                        }
                    }
                }
                // Rebuilds the action bar so the mark-read state follows the new count.
                onContentReady();
            }
        });

    }

    @Override
    public void markMessagesRead(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids == null) {
                    return;
                }
                List<Long> idList = new ArrayList<>();
                for (long id : ids) {
                    idList.add(id);
                }
                if (idList.isEmpty()) {
                    return;
                }
                // Subtracts the number of ids passed. The message is then saved and the action bar
                // refreshed before the matching rows are flagged read and redrawn one by one.
                message.setUnread_count(message.getUnread_count() - idList.size());
                MessageService.getInstance(FollowMessageListActivity.this).saveMessageQuietly(message);
                onContentReady();

                List<Serializable> list = adapter.getItems();
                ListIterator<Serializable> listIterator = list.listIterator();
                while (listIterator.hasNext()) {
                    int index = listIterator.nextIndex();
                    Serializable dataItem = listIterator.next();
                    if (dataItem instanceof FollowItemBundle) {
                        if (idList.contains(((FollowItemBundle) dataItem).id)) {
                            ((FollowItemBundle) dataItem).has_read = true;
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getPageTitle() {
        return FollowMessageListActivity.class.getSimpleName();
    }

    /**
     * Shows the container's loading state and hides the list until hideProgress reverses it.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the action bar parameters from scratch on each call: the title, the mark-read icon
     * and the click listener. The icon is enabled only while unread_count > 0.
     */
    @Override
    public boolean onContentReady() {
        ActionLayoutManager managers = getActionLayoutManager();
        managers.setParams(Params.builder().setTitle(getString(R.string.follow_message))
                .addActionIcon(new ActionIconBeen(R.drawable.vector_action_mark_read, Action.mark_read,"mark_read"))
                .setOnActionIconClickListener(actionClickListener).build());
        managers.setActionEnabled(Action.mark_read, message.getUnread_count() > 0);
        return false;
    }

    /**
     * Marks every loaded child read and sets the count to zero, then saves the message. The item
     * flags change on the calling thread, and only the redraw is posted to the UI thread.
     * Synchronized on the activity, as showFollowMessages is.
     */
    @Override
    public synchronized void refresh() {
        for (Serializable dataItem : adapter.getItems()) {
            if (dataItem instanceof FollowItemBundle) {
                ((FollowItemBundle) dataItem).has_read = true;
            }
        }
        message.setUnread_count(0);
        MessageService.getInstance(this).saveMessageQuietly(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onContentReady();
                // notifyDataSetChanged fires the observer's onChanged, so finishIfEmpty runs after
                // every refresh.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Undoes showLoading and also stops any load-more indicator that is still showing.
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setLoading(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_loading_layout_v2);
        ViewBinder.bind(this);
        AnalysisManager.onEvent(this, EventType.GotoPage_FollowComponment);

        // The message must arrive as the "message" extra. Later code reads its id and unread count
        // with no null check.
        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new FollowMessagePresenter(this, this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The assignment inside the call resets pageNumber to 1 before the request.
                // Load-more is switched back on, since reaching the last page had turned it off.
                presenter.loadFollowMessages(message, pageNumber = 1);
                refreshLayout.setLoadEnable(true);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.loadFollowMessages(message, pageNumber + 1);
            }
        });
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            // The list keeps a leading divider, so one entry counts as empty
            @Override
            public boolean isEmpty() {
                return getItems().size() <= 1;
            }
        };
        // Watches whole changes, inserts and removals so the screen closes as soon as only the
        // divider is left.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                finishIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfEmpty();
            }
        });
        FollowChildItemDelegate followChildItemDelegate = new FollowChildItemDelegate(this);
        followChildItemDelegate.setItemClickListener(new ItemClickListener<FollowItemBundle>() {
            @Override
            public void onItemClick(View view, FollowItemBundle object, int position) {
                // Items with no payload are ignored. If handleNoPermission returns true, the open
                // stops there.
                if (object.item == null) {
                    return;
                }
                if (ItemEventProcesser.handleNoPermission(getContext(), getSupportFragmentManager(),
                        object.item.parsePermissions())) {
                    return;
                }
                presenter.openFollowItem(object);
            }
        });
        followChildItemDelegate.setMoreClickListener(new ItemClickListener<FollowItemBundle>() {
            @Override
            public void onItemClick(View view, final FollowItemBundle object, int position) {
                // The menu is built from the item's read state. The chosen entry is passed to the
                // presenter as the item id and the menu text.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(FollowMessageListActivity.this).createReadDeleteMenu(object.has_read);
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean menuItem, View view, int position) {
                        presenter.onMenuClick(object.id, menuItem.text);
                    }
                });
                dialog.show(FollowMessageListActivity.this, "follow_item_more_dialog");
            }
        });
        // Registers one delegate for child items and one for the leading DividerElement, so the
        // adapter can render both types in the list.
        adapter.addDelegate(followChildItemDelegate);
        adapter.addDelegate(new DividerElementDelegate(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this, LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);
        // Binding the container to the adapter lets it show the blank page set below when no
        // messages are present.
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(this, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views, adapter and presenter already exist. It shows the
        // loading state, requests page 1 and re-enables load-more.
        showLoading();
        presenter.loadFollowMessages(message, pageNumber = 1);
        refreshLayout.setLoadEnable(true);
    }

}
