/*
 * Shows the user's messages in a RecyclerView, filtered by one MessageType, with
 * MessageListPresenter doing the loading and calling back through the IMessageListView methods.
 * Loads start from onLoadData, pull-to-refresh, a filter change, the fragment being shown again,
 * and EventBus add events. Results come back in showMessages as a search row, a title row with a
 * filter action, and then the messages. The messageType field is the shared state: it picks what
 * to load and decides which returned results are kept. The presenter and the EventBus registration
 * are set up in onCreate and the registration is dropped in onDestroy.
 */
package com.cybezo.workbench.message;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.UserGuide;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.stickyheader.StickyLayoutManager;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.message.delegate.CollabMessageDelegate;
import com.cybezo.workbench.message.delegate.CollectionMessageDelegate;
import com.cybezo.workbench.message.delegate.CommentMessageDelegate;
import com.cybezo.workbench.message.delegate.FollowMessageDelegate;
import com.cybezo.workbench.message.delegate.ReviewMessageDelegate;
import com.cybezo.workbench.message.delegate.ReviewProcessMessageDelegate;
import com.cybezo.workbench.message.delegate.ShareMessageDelegate;
import com.cybezo.workbench.message.manager.MessageEvent;
import com.cybezo.workbench.message.presenter.MessageListPresenter;
import com.cybezo.workbench.message.view.IMessageListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragmentV2 extends BaseFragment implements IMessageListView {

    /**
     * Created in onCreate, before the view exists, so the list listeners below can call it once
     * rows are tapped.
     */
    MessageListPresenter presenter;
    /**
     * Built in initList; it holds the search row at position 0, the title row at position 1, and
     * then Message items, unless showMessages left the list empty.
     */
    ListDelegationAdapter<Serializable> adapter;

    @ViewBind(R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(R.id.list)
    RecyclerView recyclerView;
    @ViewBind(R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    /**
     * The current filter, starting at all; only showFilterDialog changes it, and showMessages
     * drops any result whose type no longer matches it.
     */
    MessageType messageType = MessageType.all;

    /**
     * One listener shared by all seven message delegates, so a tap on any kind of message goes to
     * the presenter in the same way.
     */
    private ItemClickListener<Message> messageClickListener = new ItemClickListener<Message>() {
        @Override
        public void onItemClick(View view, Message item, int position) {
            presenter.openMessage(item);
        }
    };

    /**
     * The tag of the tapped swipe-menu button is passed on unchanged; the presenter decides what
     * it means.
     */
    private OnSwipeMenuClickListener<Message> swipeMenuListener = new OnSwipeMenuClickListener<Message>() {
        @Override
        public void onSwipeMenuClick(View menuview, String tag, Message item, int position) {
            presenter.handleSwipeMenuClick(item, tag);
        }
    };


    /**
     * Must run after ViewBinder.bind in createContentView, because it uses the bound
     * refreshLayout, recyclerView and pageContainer fields.
     */
    private void initList() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current filter, but its first flag is false, unlike
                // every other loadMessages call in this class.
                presenter.loadMessages(messageType, false, true);
            }
        });
        FragmentActivity activity = getActivity();
        // Counts up to two items as empty, so a list holding only the search and title rows still
        // counts as empty; for example, [search, title] has size 2 and reports empty.
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty2() {
                return getItems().size() <= 2;
            }
        };

        // Passing an offset of 0 puts the target item at the top edge, instead of only scrolling
        // far enough to bring it into view.
        StickyLayoutManager manager = new StickyLayoutManager(getContext(), adapter) {
            @Override
            public void scrollToPosition(int position) {
                super.scrollToPositionWithOffset(position, 0);
            }

        };
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));

        // The search row opens message search limited to whatever filter is active at the time of
        // the tap.
        SearchElementDelegate searchDelegate = new SearchElementDelegate(activity);
        searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                CybezoRedirector.openMessageSearch(MessageListFragmentV2.this, messageType);
            }
        });

        CommentMessageDelegate commentMessageDelegate = new CommentMessageDelegate(activity);
        commentMessageDelegate.setOnItemClickListener(messageClickListener);
        commentMessageDelegate.setMenuClickListener(swipeMenuListener);
        ReviewMessageDelegate reviewMessageDelegate = new ReviewMessageDelegate(activity);
        reviewMessageDelegate.setOnItemClickListener(messageClickListener);
        reviewMessageDelegate.setMenuClickListener(swipeMenuListener);
        ShareMessageDelegate shareMessageDelegate = new ShareMessageDelegate(activity);
        shareMessageDelegate.setOnItemClickListener(messageClickListener);
        shareMessageDelegate.setMenuClickListener(swipeMenuListener);
        CollabMessageDelegate collabMessageDelegate = new CollabMessageDelegate(activity);
        collabMessageDelegate.setOnItemClickListener(messageClickListener);
        collabMessageDelegate.setMenuClickListener(swipeMenuListener);
        FollowMessageDelegate followMessageDelegate = new FollowMessageDelegate(activity);
        followMessageDelegate.setOnItemClickListener(messageClickListener);
        followMessageDelegate.setMenuClickListener(swipeMenuListener);
        CollectionMessageDelegate collectionMessageDelegate = new CollectionMessageDelegate(activity);
        collectionMessageDelegate.setOnItemClickListener(messageClickListener);
        collectionMessageDelegate.setMenuClickListener(swipeMenuListener);
        ReviewProcessMessageDelegate reviewProcessMessageDelegate = new ReviewProcessMessageDelegate(activity);
        reviewProcessMessageDelegate.setOnItemClickListener(messageClickListener);
        reviewProcessMessageDelegate.setMenuClickListener(swipeMenuListener);

        // Each delegate renders its own kind of item, so the adapter's mixed Serializable list can
        // hold messages, the search row and the title row together.
        adapter.addDelegate(commentMessageDelegate);
        adapter.addDelegate(reviewMessageDelegate);
        adapter.addDelegate(shareMessageDelegate);
        adapter.addDelegate(collabMessageDelegate);
        adapter.addDelegate(followMessageDelegate);
        adapter.addDelegate(collectionMessageDelegate);
        adapter.addDelegate(reviewProcessMessageDelegate);
        adapter.addDelegate(searchDelegate);
        // Only the action text on the title row opens the filter dialog; taps elsewhere on that
        // row have no listener here.
        TitleElementDelegate filterDelegate = new TitleElementDelegate(activity);
        filterDelegate.setOnActionClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View view, TitleElement element, int position) {
                showFilterDialog();
            }
        });
        adapter.addDelegate(filterDelegate);
        recyclerView.setAdapter(adapter);
        // The blank page with the no-message icon is what pageContainer shows for the adapter it
        // is bound to on the next line.
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(activity, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
        pageContainer.bindAdapter(adapter);

    }

    /**
     * Maps the chosen menu entry back to a MessageType by comparing its text with string
     * resources; text that matches none of them falls back to all. The list reloads only when the
     * type really changes. For example, choosing the comment entry while on all sets messageType
     * to comment, shows the spinner and reloads, while choosing the current entry again reloads
     * nothing.
     */
    final void showFilterDialog() {
        SlidingMenuFactory factory = new SlidingMenuFactory(getActivity());
        final BottomSlidingNewDialog dialog = factory.createMessageTypeMenu(messageType);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {


            @Override
            public void onItemClick(MenuItemBean item, View view, int position) {
                MessageType type = MessageType.all;
                if (getString(R.string.menu_all_message).equals(item.text)) {
                    type = MessageType.all;
                } else if (getString(R.string.menu_comment_message).equals(item.text)) {
                    type = MessageType.comment;
                } else if (getString(R.string.menu_share_message).equals(item.text)) {
                    type = MessageType.share_link;
                } else if (getString(R.string.menu_review_message).equals(item.text)) {
                    type = MessageType.review;
                } else if (getString(R.string.menu_follow_message).equals(item.text)) {
                    type = MessageType.follow;
                } else if (getString(R.string.menu_collab_message).equals(item.text)) {
                    type = MessageType.collab;
                } else if (getString(R.string.menu_collection_message).equals(item.text)) {
                    type = MessageType.process_collection;
                }
                if (!type.equals(messageType)) {
                    messageType = type;
                    showLoading();
                    presenter.loadMessages(messageType, true, true);
                }

                // The filter click is tracked even when the choice leaves the type unchanged.
                AnalysisManager.trackEvent(getContext(), EventType.Click_MessageList_Filter);
            }

        });
        dialog.show(activity, "message_filter");
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent; the fields are bound before initList runs so that it can use
        // them.
        View content = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null);
        ViewBinder.bind(this, content);
        initList();
        return content;
    }

    @Override
    protected String getPageName() {
        return MessageListFragmentV2.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager alm) {
        super.onActionLayoutReady(alm);
        if (alm != null) {
            // The title bar has no back button and shows the Message title; a null layout manager
            // is ignored.
            alm.setParams(Params.builder().setBackVisible(false).setTitle(getString(R.string.Message)).build());
        }
    }

    /**
     * Runs on the UI thread and finds the row with indexOf, so the bean must be equal to an item
     * in the list; an unknown bean changes nothing. On a filter other than all, the row is removed
     * with an animation. On all, if no Message is left, the items are set to null. For example,
     * with [search, title, msgA], removing msgA at index 2 leaves no Message, so the header rows
     * go too and the list counts as empty.
     */
    @Override
    public void removeMessage(final IMessageBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Serializable> items = adapter.getItems();
                int index = items.indexOf(bean);
                if (index >= 0) {
                    items.remove(index);
                    boolean hasMessage = !MessageType.all.equals(messageType);
                    if (!hasMessage) {
                        for (Serializable object : items) {
                            if (object instanceof Message) {
                                hasMessage = true;
                                break;
                            }
                        }
                    }
                    if (hasMessage) {
                        adapter.notifyItemRemoved(index);
                    } else {
                        adapter.setItems(null);
                    }
                }
            }
        });
    }

    @Override
    public synchronized void showMessages(MessageType type, boolean success, List<Message> list) {
        if (messageType.equals(type)) {
            final List<Serializable> items = new ArrayList<>();
            // Under all with no data, the list stays empty and has no header rows; other filters
            // keep the header so the user can still switch filters from an empty result.
            if (messageType.equals(MessageType.all) && (list == null || list.isEmpty())) {
                //no search item if there's no data in all message type
            } else {
                items.add(new SearchElement(getString(R.string.search_title_message)));
                TitleElement titleElement = new TitleElement(presenter.getTitle(messageType));
                titleElement.actionText = getString(R.string.fliter_message);
                titleElement.arrowDirection = TitleElement.ArrowDirection.down;
                titleElement.actionTextColor = ContextCompat.getColor(getContext(), R.color.item_title_default);
                items.add(titleElement);

                //guide filter action

                if (!isActivityDestroyed()) {
                    // Delayed by 100 ms so the title row has been laid out. Child 1 is the title
                    // row while the list sits at the top, and the guide is only shown when this
                    // fragment's tab is selected and the action view exists.
                    activity.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null
                                    && TabLayoutManager.isTabSelected(MessageListFragmentV2.this)
                                    && recyclerView.getChildAt(1) != null
                                    && recyclerView.getChildAt(1).findViewById(R.id.operate_text) != null) {
                                View tabView = recyclerView.getChildAt(1);
                                if (tabView != null) {
                                    View view = tabView.findViewById(R.id.operate_text);
                                    if (view != null) {
                                        UserGuide.showMsgFilterGuide(getContext(), view);
                                    }
                                }
                            }
                        }
                    }, 100L);
                }
            }
            // A null list is treated the same as no messages, so only the header rows, if any, are
            // shown.
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
            if (!isActivityDestroyed()) {
                // Skipped once the activity is destroyed, so a late result never reaches the
                // adapter after teardown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                    }
                });
            }
        }
    }

    @Override
    public void onLoadData(boolean isFromCache, Bundle savedInstanceState) {
        super.onLoadData(isFromCache, savedInstanceState);
        if (isFromCache) {
            showLoading();
            presenter.loadMessages(messageType, true, true);
        } else {
            presenter.loadMessages(messageType, true, true);
        }
    }


    @Override
    public void updateMessage(IMessageBean bean) {
        if (bean instanceof Message) {
            List<Serializable> items = adapter.getItems();
            int index = items.indexOf(bean);
            if (index >= 0) {
                items.set(index, (Serializable) bean);
                final int finalIndex = index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(finalIndex);
                    }
                });
            }
        }
    }

    /**
     * Hides both the list and the empty page while loading, so neither one flashes before the data
     * arrives.
     */
    public void showLoading() {

        if (!isActivityDestroyed()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageContainer.setIsLoading(true);
                    pageContainer.setIsEmpty(false);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void hideLoading() {

        if (!isActivityDestroyed()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    pageContainer.setIsLoading(false);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MessageListPresenter(this, this);

        // Registered for the fragment's whole life and unregistered in onDestroy, so events keep
        // arriving even while the fragment is hidden.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotify(MessageEvent bean) {
        if (bean != null) {
            if (MessageEvent.Type.add.equals(bean.getType())) {
                presenter.loadMessages(messageType, true, false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the current filter each time a fragment that is already attached becomes visible
        // again; becoming hidden loads nothing.
        if (isAdded() && !isHidden()) {
            presenter.loadMessages(messageType, true, true);
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
