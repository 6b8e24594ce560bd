/*
 * Shows the activity feed of one item in a paged list with pull-to-refresh and load-more, acting
 * as the view side of a FeedPresenter. onCreate reads the item and a preview flag from the
 * arguments built by newArguments and creates the presenter. createContentView then binds the
 * views and calls setupList, which wires the refresh, load-more and click callbacks to that
 * presenter. onLoadData asks for the first page at offset 0. The presenter replies through
 * showFeeds, which replaces the list, or appendFeeds, which extends it; each posts to the UI
 * thread and stores the offset it is given for the next load.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemFeedListFragment extends BaseFragment implements IFeedView {


    /**
     * Filled from the inflated layout by ViewBinder.bind in createContentView, so setupList can
     * only use these views after that call.
     */
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    /**
     * Created in setupList and also handed to pageContainer, which shows the blank-feed page set
     * there.
     */
    EmptyableListDelegationAdapter<Serializable> adapter;

    /**
     * The item whose feed is shown, read from "ItemInfo" in onCreate and passed to every presenter
     * load and action.
     */
    BaseItem item;
    /**
     * When true, showPreview finishes the hosting activity instead of opening a new preview
     * browser.
     */
    private boolean fromPreview;
    FeedPresenter presenter;

    private void setupList() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at zero, and the presenter's answer through showFeeds
                // replaces the whole list.
                offset = 0;
                presenter.loadItemFeeds(item, offset);
            }
        });

        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more reuses the offset last stored by showFeeds or appendFeeds, so
                        // each page continues where the previous one ended.
                        presenter.loadItemFeeds(item, offset);
                    }
                });
            }
        });

        final FragmentActivity activity = getActivity();
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EmptyableListDelegationAdapter<>();
        // The delegate has three click routes: the action view goes to handleFeedAction, the row
        // to openFeedActor, and the feed's target to openFeedItem.
        FeedItemDelegate feedDelegate = new FeedItemDelegate(activity, item);
        feedDelegate.setActionClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed item, int position) {
                // The listener parameter named item shadows the field, so
                // ItemFeedListFragment.this.item is the page's item while item is the clicked
                // Feed.
                presenter.handleFeedAction(ItemFeedListFragment.this, ItemFeedListFragment.this.item, item);
            }
        });
        feedDelegate.setItemClickListener(new ItemClickListener<Feed>() {
            @Override
            public void onItemClick(View view, Feed item, int position) {
                presenter.openFeedActor(ItemFeedListFragment.this, item, ItemFeedListFragment.this.item);
            }
        });

        feedDelegate.setTargetClickListener(new ItemClickListener<Feed.FeedItem>() {

            @Override
            public void onItemClick(View view, Feed.FeedItem item, int position) {
                presenter.openFeedItem(ItemFeedListFragment.this, item);
            }
        });
        adapter.addDelegate(feedDelegate);
        recyclerView.setAdapter(adapter);
        // Binding the adapter lets the container follow it, and the empty page set next carries
        // the blank-feed text.
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(getActivity(), getString(R.string.blank_feed)));

    }


    /**
     * Start of the next page. Refresh resets it to 0, and otherwise only presenter callbacks write
     * it. For example, if showFeeds passes 20, the next load-more asks for offset 20.
     */
    long offset = 0;
    /**
     * The single backing list that is handed to the adapter. It is final, so the adapter always
     * gets the same instance.
     */
    final List<Feed> feeds = new ArrayList<>();

    @Override
    public void showFeeds(List<Feed> feed, final long offset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemFeedListFragment.this.offset = offset;
                // Clearing before adding makes showFeeds a full replacement. A null feed leaves
                // the list empty, so the blank page can show.
                feeds.clear();
                if (feed != null)
                    feeds.addAll(feed);
                adapter.setItems(feeds);
                // Re-enables load-more, which appendFeeds switches off after an empty page.
                refreshLayout.setLoadEnable(true);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // No parent is passed, so the root's layout params are not taken from a container.
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, view);
        setupList();
        return view;
    }

    @Override
    protected String getPageName() {
        // Class.toString gives "class " followed by the full class name.
        return ItemFeedListFragment.class.toString();
    }

    @Override
    public void showPreview(FileItem item) {
        if (fromPreview) {
            getActivity().finish();
        } else
            CybezoRedirector.openPreviewBrowser(getActivity(), item, false, null, null);
    }

    @Override
    public void appendFeeds(final List<Feed> feed, final long offset) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ItemFeedListFragment.this.offset = offset;
                // The load-more indicator is stopped whether or not the page brought new feeds.
                refreshLayout.setLoading(false);
                // An empty page means there is nothing more to load
                if (feed == null || feed.isEmpty()) {
                    refreshLayout.setLoadEnable(false);
                    adapter.notifyDataSetChanged();
                } else {
                    feeds.addAll(feed);
                    adapter.setItems(feeds);

                }
            }
        });

    }

    /**
     * The keys must match those onCreate reads; FolderCollaberSearchFragment reads the same
     * "ItemInfo" key.
     */
    public static Bundle newArguments(BaseItem item, boolean fromPreview) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ItemInfo", item);
        arguments.putBoolean("fromPreview", fromPreview);
        return arguments;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        // Only the first load is started here; later loads come from the refresh and load-more
        // listeners.
        if (firstLoad) {
            presenter.loadItemFeeds(item, 0);
        }
    }


    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the refresh spinner, makes the list visible and clears the container's
                // loading state.
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
            }
        });
    }

    @Override
    public void onPermissionDialogDismissed() {
        // A folder drops its feed tab and falls back to the file tab; anything else leaves the page
        if (item.isFolder()) {
            TabLayoutManager.removeTab(this, FolderDetailFragment.TAG.feed.getTag());
            switchToFileTab();
        } else {
            getActivity().onBackPressed();
        }
    }

    public void switchToFileTab() {
        // Picks the file tab by the tag FolderDetailFragment defines for it.
        TabLayoutManager.selectTabByTag(this, FolderDetailFragment.TAG.file.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set, normally through newArguments, because a null bundle would throw
        // here.
        item = (BaseItem) bundle.getSerializable("ItemInfo");
        fromPreview = bundle.getBoolean("fromPreview");
        // Created in onCreate, so setupList and onLoadData, which run later in the fragment
        // lifecycle, find it set.
        presenter = new FeedPresenter(this, this);
    }
}
