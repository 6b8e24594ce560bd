/*
 * Shows the upload list and keeps it current. createContentView builds the list, wires the
 * swipe-delete, tap and pull-to-refresh listeners, and registers a state listener with the upload
 * updater. onLoadData then submits the shared GetUploadRecordTask, whose UpdateListRunnable fills
 * the adapter and switches between the list and the empty page. State changes reach single rows
 * through UploadStateListener, while refresh, delete and cancellation reload everything through
 * loadRecords.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.adapter.UploadRecordAdapter;
import com.cybezo.transfer.delegate.UploadItemDelegate;
import com.cybezo.view.CustomRefreshLayout;

import lanronia.execute.TaskBuilder;

/**
 * 传输列表
 */
public class UploadFragment extends BaseFragment implements IJumpPreviewView {

    public static final String TAG = UploadFragment.class.getSimpleName();
    UploadRecordAdapter mAdapter;
    JumpPreviewPresenter mPresenter;
    protected RecyclerView mRecyclerView;
    protected CustomRefreshLayout mRefreshLayout;
    protected View mLoadingView;
    protected FrameLayout mEmptyPage;
    /**
     * Registered with the updater in createContentView and removed in onDestroyView, so
     * registration and removal stay paired with the view's lifetime.
     */
    private OnTransferStateChangeListener<UploadRecord> mStateChangeListener = new UploadStateListener(this);
    /**
     * One task instance is reused for every loadRecords call.
     */
    private GetUploadRecordTask mRecordTask = new GetUploadRecordTask(this);

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_transport_page, null);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter also assigns mAdapter, which the runnables read, so it must run before any
        // records arrive.
        mRecyclerView.setAdapter(createAdapter());
        mRecyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));

        mRefreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);

        mEmptyPage = (FrameLayout) view.findViewById(R.id.emptypage);
        mEmptyPage.addView(Blankpage.createBlankPageWithIcon(getActivity(), (R.drawable.vector_blank_no_file), getString(R.string.no_content)));

        mRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        mLoadingView = view.findViewById(R.id.loading);
        // Stays visible until the first UpdateListRunnable hides it.
        mLoadingView.setVisibility(View.VISIBLE);

        UploadItemHelper.getUpdater().addStateChangeListener(mStateChangeListener);
        return view;
    }

    @Override
    protected String getPageName() {
        // Returns the class's toString text, such as "class
        // com.cybezo.transfer.fragment.UploadFragment", which StateChangeRunnable uses as its log
        // tag.
        return UploadFragment.class.toString();
    }

    @Override
    public void showPreview(FileItem fileItem) {

    }

    @Override
    public void onLoadData(boolean onCreate, Bundle savedInstanceState) {
        super.onLoadData(onCreate, savedInstanceState);
        loadRecords();

    }

    protected UploadRecordAdapter createAdapter() {
        mAdapter = new UploadRecordAdapter();
        UploadItemDelegate uploadItemDelegate = new UploadItemDelegate(getContext());
        uploadItemDelegate.setOnSwipeMenuClickListener(new SwipeDeleteListener(this));
        uploadItemDelegate.setItemClickListener(new RecordClickListener(this));
        mAdapter.addDelegate(uploadItemDelegate);
        return mAdapter;
    }

    protected void showEmptyView() {
        mEmptyPage.setVisibility(View.VISIBLE);
        // Hiding the refresh layout also hides the list and its pull-to-refresh while the page is
        // empty.
        mRefreshLayout.setVisibility(View.GONE);
    }

    protected void showContentView() {
        mEmptyPage.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    protected void loadRecords() {
        // Every reload, whatever triggered it, goes through this one submission of the shared
        // task.
        TaskBuilder.getInstance().submit(mRecordTask, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RecordClickListener reads this presenter to open previews of succeeded uploads.
        mPresenter = new JumpPreviewPresenter(this, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UploadItemHelper.getUpdater().removeStateChangeListener(mStateChangeListener);
    }

}
