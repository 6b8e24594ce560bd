/*
 * Lists the collection processes of one item, passed in as the "item" extra, with pull-to-refresh
 * and paged loading. onCreate wires the views, adapter and CollectionInfoPresenter and requests
 * page 1 for item.id; the presenter answers through onFirstPageLoaded and onNextPageLoaded, which
 * share pageCount and currentPage to decide whether more pages may load. Tapping a row opens that
 * collection's info screen, and an OK result for request code 46 carrying a "collection" extra
 * refreshes the matching row.
 */
package com.cybezo.process.collection;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.process.collection.delegate.CollectionInfoItemDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.view.ICollectionListView;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class CollectionManagerActivity extends BaseActionBarActivity implements ICollectionListView {
    private PageContainer pageContainer;
    CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDelegationAdapter<Serializable> adapter;
    CollectionInfoPresenter presenter;
    BaseItem item;
    /**
     * Total pages reported by the last load; with currentPage it gates the load-more listener.
     */
    int pageCount = 1;
    /**
     * Pages shown so far; 0 until the first page arrives.
     */
    int currentPage = 0;

    @Override
    public void onFirstPageLoaded(int pageCount, List<CollectionProcess> list) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        this.pageCount = pageCount;
        currentPage = 1;
        if (currentPage < pageCount) {
            this.refreshLayout.setLoadEnable(true);
        }
        // Items are replaced even when the list is null or empty, so a refresh returning nothing
        // clears stale rows before the empty page shows.
        if (list == null || list.size() == 0) {
            adapter.setItems(list);
            pageContainer.setIsEmpty(true);
        } else {
            adapter.setItems(list);
            pageContainer.setIsEmpty(false);
        }

        // Covers a pageCount of 0 or 1, where no further page exists.
        if (currentPage >= pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void onNextPageLoaded(int pageCount, List<CollectionProcess> list) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        this.pageCount = pageCount;
        currentPage++;
        adapter.addItems(list);
        if (currentPage >= pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }


    @Override
    public String getPageTitle() {
        return CollectionManagerActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.manage_collections))
                .setLeftText(getString(R.string.close))
                .setBackVisible(true);
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        // The exit transition is applied on every finish call.
        super.finish();
        CybezoAnimationUtils.overrideExitTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for request 46 with a non-null "collection" is applied; the
            // returned process replaces its row through updateItem.
            if (requestCode == 46) {
                final CollectionProcess collectionProcess = (CollectionProcess) data.getSerializableExtra("collection");
                if (collectionProcess != null) {
                    adapter.updateItem(collectionProcess);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_manager);
        AnalysisManager.logEvent(this, EventType.Manage_My_Collection);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The item whose id scopes every page request; the listeners below read item.id.
        item = (BaseItem) getIntent().getSerializableExtra("item");
        presenter = new CollectionInfoPresenter(this, this);
        refreshLayout.setOnRefreshListener(new CustomRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCollectionList(1, item.id);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (currentPage < pageCount) {
                    presenter.loadCollectionList(currentPage + 1, item.id);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        final ListDividerItemDecoration divider = new ListDividerItemDecoration(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(divider);
        final CollectionInfoItemDelegate collectionInfoItemDelegate = new CollectionInfoItemDelegate(this);
        adapter.addDelegate(collectionInfoItemDelegate);
        collectionInfoItemDelegate.setItemClickListener(new ItemClickListener<CollectionProcess>() {
            @Override
            public void onItemClick(View v, CollectionProcess item, int position) {
                // The click parameter shadows the field, so the activity's own item is reached
                // through the qualified this.
                CybezoRedirector.openOriginatorCollectionInfo(CollectionManagerActivity.this, item, CollectionManagerActivity.this.item);
            }
        });
        pageContainer.setEmptyPage(Blankpage.createNoCollectionPage(this));
        // Shows the loading state until the first page callback clears it.
        pageContainer.setIsLoading(true);
        presenter.loadCollectionList(1, item.id);
    }
}
