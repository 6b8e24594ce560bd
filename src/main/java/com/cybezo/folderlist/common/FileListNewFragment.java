/*
 * Base fragment that shows a list of BaseItem rows in a RecyclerView inside a page container with
 * pull-to-refresh. Subclasses supply the row delegates through addDelegates, which initAdapter
 * collects while createContentView builds the view, and may use onContentViewCreated afterwards.
 * Item events arriving through IItemEventUpdate are posted to the UI thread, where they change the
 * adapter; full replacements and removals then end the loading and empty states through
 * finishLoading.
 */
package com.cybezo.folderlist.common;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.baseutils.DataRunnable;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class FileListNewFragment extends BaseFragment implements IItemEventUpdate {
    public final String tag = "FileListFragment";
    protected PageContainer pageContainer;
    private RecyclerView recyclerView;
    protected abstract void addDelegates(ArrayList<AdapterDelegate> delegates);
    private CustomRefreshLayout refreshLayout;
    public FileListAdapterNew adapter;

    /**
     * Updates the empty view and stops the spinners unless this is a non-list page with no items.
     * With isListPage=false and isEmpty=true neither step runs, so the loading indicator keeps
     * showing; with isListPage=true and isEmpty=true the empty view is shown and loading stops.
     */
    public void finishLoading(boolean isListPage, boolean isEmpty) {
        if (isListPage || !isEmpty)
            setEmptyState(isEmpty);
        if (!isEmpty || isListPage) {
            pageContainer.setIsLoading(false);
            getRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        addItems(items);
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        for (BaseItem item : items) {
            updateItem(item);
        }
    }

    @Override
    public void onItemsRemoved(BaseItem... items) {
        removeItems(items);
    }

    /** Redraws the row of one changed item on the UI thread. */
    protected void updateItem(final BaseItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateItem(item);
            }
        });
    }

    /**
     * The varargs are wrapped in a new list for the runnable, and each item is added to the
     * adapter one at a time on the UI thread; the loading state is not touched here.
     */
    public void addItems(BaseItem... items) {
        runOnUiThread(new DataRunnable<List<BaseItem>>(CollectionUtils.addElements(new ArrayList<BaseItem>(), items)) {
            @Override
            public void runWithData(List<BaseItem> data) {
                for (BaseItem bi : data) {
                    addItem(bi);
                }
            }
        });
    }

    /**
     * Replaces the whole adapter content, then ends loading as a list page, so an empty result
     * shows the empty view.
     */
    protected void setItems(final ArrayList<BaseItem> sorted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(sorted);
                finishLoading(true, adapter.isEmpty());
            }
        });
    }


    private void addItem(BaseItem item) {
        adapter.addItem(item);
    }

    public void updateItems(BaseItem... items) {
        runOnUiThread(new DataRunnable<List<BaseItem>>(CollectionUtils.addElements(new ArrayList<BaseItem>(), items)) {
            @Override
            public void runWithData(List<BaseItem> item) {
                // An empty or null batch does nothing, so the current rows and loading state stay.
                // Otherwise the rows are copied into a new list and passed to setItems, which
                // posts a second runnable that replaces the adapter content.
                if (item != null && item.size() > 0) {
                    ArrayList<BaseItem> cloned = new ArrayList<>();
                    for (BaseItem bi : item) {
                        cloned.add(bi);
                    }
                    setItems(cloned);
                }

            }
        });
    }




    /**
     * Delegates are added in the order the subclass puts them in the list, and the adapter is
     * stored in the field before createContentView attaches it.
     */
    protected FileListAdapterNew initAdapter() {
        FileListAdapterNew adapter = createAdapter();
        ArrayList<AdapterDelegate> delegates = new ArrayList<>();
        addDelegates(delegates);
        for (AdapterDelegate delegate : delegates)
            adapter.addDelegate(delegate);
        setAdapter(adapter);
        return adapter;
    }

    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), true);
    }



    public void setAdapter(FileListAdapterNew adapter) {
        this.adapter = adapter;
    }


    protected void onContentViewCreated(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
    }

    /**
     * Does nothing before createContentView has set pageContainer.
     */
    public void setEmptyState(boolean empty) {
        if (pageContainer != null)
            pageContainer.setIsEmpty(empty);
    }

    public void removeItems(BaseItem... items) {
        runOnUiThread(new DataRunnable<List<BaseItem>>(CollectionUtils.addElements(new ArrayList<BaseItem>(), items)) {
            @Override
            public void runWithData(List<BaseItem> data) {
                adapter.removeItems(data);
                finishLoading(true, adapter.isEmpty());
            }
        });

    }

    protected View createContentView(LayoutInflater inflater) {
        // The views are looked up here, so pageContainer, the recycler view and getRefreshLayout
        // are null until this has run.
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        pageContainer = (PageContainer) view.findViewById(R.id.pageContentContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attaching the adapter here means addDelegates runs during view creation, before
        // onContentViewCreated.
        recyclerView.setAdapter(initAdapter());
        refreshLayout= (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        return view;
    }

    @Override
    protected String getPageName() {
        // Gives the base class name for every subclass, for example "class
        // com.cybezo.folderlist.common.FileListNewFragment".
        return FileListNewFragment.class.toString();
    }

    public FileListAdapterNew getAdapter() {
        return adapter;
    }

    public SwipeRefreshLayout getRefreshLayout(){
        return refreshLayout;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The content view is built first so the hook receives the looked-up recycler view and
        // refresh layout rather than null.
        View contentView = createContentView(inflater);
        onContentViewCreated(recyclerView,refreshLayout);
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
