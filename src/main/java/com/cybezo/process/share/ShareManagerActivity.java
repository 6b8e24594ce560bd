/*
 * Shows the user's shares as a paged list with pull-to-refresh and load-more. ShareInfoPresenter
 * fetches pages for the item passed in the intent and reports back through showFirstPage and
 * showNextPage. Those two methods track currentPage against totalPages to decide whether load-more
 * stays enabled. Tapping a row passes the share to ShareRedirectorPresenter. A RESULT_OK with
 * request code 47 replaces the matching row with the returned share.
 */
package com.cybezo.process.share;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.delegate.ShareInfoItemDelegate;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareListView;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

public class ShareManagerActivity extends BaseActionBarActivity implements IShareListView {

    private RecyclerView recyclerView;
    private ListDelegationAdapter<Serializable> adapter;
    CustomRefreshLayout refreshLayout;
    private PageContainer pageContainer;

    /**
     * Context item from the "item" extra, passed to every page request.
     */
    BaseItem item;
    ShareInfoPresenter presenter;
    /**
     * Paging state: currentPage is the last page shown (0 before any) and totalPages is the count
     * from the latest response. Starting at 0 of 1 means a load-more before the first page arrives
     * still requests page 1.
     */
    int totalPages = 1;
    int currentPage = 0;
    ShareRedirectorPresenter redirectorPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        AnalysisManager.trackEvent(this, EventType.Manage_My_Share);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        item = (BaseItem) getIntent().getSerializableExtra("item");
        presenter = new ShareInfoPresenter(this, this);
        redirectorPresenter = new ShareRedirectorPresenter();
        refreshLayout.setOnRefreshListener(new CustomRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1. showFirstPage then resets the paging state
                // and replaces all rows.
                presenter.loadShareList(1, item);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the page after the last one shown, or turns load-more off once every
                // page is in. Example: with totalPages 3 and currentPage 2, page 3 is requested;
                // with currentPage 3, loading is disabled instead.
                if (currentPage < totalPages) {
                    presenter.loadShareList(currentPage + 1, item);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        ListDividerItemDecoration divider = new ListDividerItemDecoration(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(divider);
        ShareInfoItemDelegate delegate = new ShareInfoItemDelegate(this);
        adapter.addDelegate(delegate);
        delegate.setItemClickListener(new ItemClickListener<ShareProcess>() {
            @Override
            public void onItemClick(View view, ShareProcess item, int position) {
                redirectorPresenter.redirect(ShareManagerActivity.this, item);
            }
        });
        // The blank page is shown when showFirstPage gets no rows. The loading state lasts until
        // the first response arrives.
        pageContainer.setEmptyPage(Blankpage.createNoShareLinkPage(this));
        pageContainer.setIsLoading(true);
        presenter.loadShareList(1, item);

    }


    @Override
    public String getPageTitle() {
        return ShareManagerActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.manage_my_share))
                .setLeftText(getString(R.string.close))
                .setLeftVisible(true);
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish, so the closing animation applies to any close that goes
        // through finish.
        CybezoAnimationUtils.applyCloseAnimation(this);
    }

    /**
     * Handles a page-1 response, from the first load or from a refresh. Both refresh-layout
     * indicators are cleared and currentPage becomes 1. Load-more is enabled only when more pages
     * exist: totalPages 1 leaves it off, totalPages 4 turns it on.
     */
    @Override
    public void showFirstPage(int totalPages, List<ShareProcess> processes) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        this.totalPages = totalPages;
        currentPage = 1;
        if (currentPage < totalPages) {
            refreshLayout.setLoadEnable(true);
        }
        // An empty or null list is still passed to the adapter, which clears the old rows, and
        // then the blank page is shown.
        if (processes == null || processes.size() == 0) {
            adapter.setItems(processes);
            pageContainer.setIsEmpty(true);
        } else {
            adapter.setItems(processes);
            pageContainer.setIsEmpty(false);
        }
        if (currentPage >= totalPages) {
            refreshLayout.setLoadEnable(false);
        }
    }

    /**
     * Appends a later page. currentPage is incremented instead of being taken from the response,
     * so it counts the pages appended since page 1. When it reaches totalPages, load-more is
     * switched off.
     */
    @Override
    public void showNextPage(int totalPages, List<ShareProcess> processes) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        this.totalPages = totalPages;
        currentPage++;
        adapter.addItems(processes);
        if (currentPage >= totalPages) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 47 marks a return from the share detail screen. A returned "process"
        // replaces its row.
        if (resultCode == RESULT_OK && requestCode == 47) {
            ShareProcess process = (ShareProcess) data.getSerializableExtra("process");
            if (process != null) {
                adapter.updateItem(process);
            }
        }
    }
}
