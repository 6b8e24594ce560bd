/*
 * Activity that lists the already selected items passed in under "selected_files", lets the user
 * delete entries, and on Save returns the manager's remaining selection under the same key. The
 * incoming list serves both as the adapter's data and as the SelectManager's starting selection. A
 * delete removes the row from the adapter list and unselects the item in the manager, whose change
 * listener redraws the list. Close finishes without calling setResult, so the caller gets a
 * cancelled result.
 */
package com.cybezo.folderselect.file;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.folderselect.OnItemDeleteButtonClickListener;
import com.cybezo.folderselect.folder.DeletableFolderItemDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class SelectedFileListActivity extends BaseActionBarActivity {
    SelectManager<BaseItem> selectManager;
    @ViewBind(R.id.selectedList)
    private RecyclerView selectedListView;
    @ViewBind(R.id.refresh_layout)
    private CustomRefreshLayout refresh_layout;
    @ViewBind(R.id.pageContent)
    private PageContainer pageContent;
    ListDelegationAdapter adapter;
    ArrayList<BaseItem> selectedItems;

    /**
     * Also ends the refresh spinner, since this is what the pull-to-refresh handler runs.
     */
    private void showItems(List<BaseItem> list) {
        adapter.setItems(list);
        pageContent.setIsEmpty(list.isEmpty());
        refresh_layout.finishRefresh();

    }

    private void initAdapterDelegates() {
        DeletableFolderItemDelegate delegate = new DeletableFolderItemDelegate(this);
        delegate.setDeleteListener(new OnItemDeleteButtonClickListener() {
            @Override
            public void onDeleteClick(int position, BaseItem item) {
                // Removes the row by position from the adapter's list, then notifies that single
                // removal so the row animates out.
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                // Keeps the manager in step with the list, so Save no longer returns the deleted
                // item.
                selectManager.updateSelected(item, false);
            }
        });
        adapter.addDelegate(delegate);

    }

    private SelectManager createSelectManager() {
        SelectManager m = new SelectManager();
        m.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // Redraws every row after each selection change, including the one caused by a
                // delete.
                adapter.notifyDataSetChanged();
            }
        });
        return m;
    }

    @Override
    public String getPageTitle() {
        return SelectedFileListActivity.class.toString();
    }

    protected ArrayList<BaseItem> getSelectedItems() {
        // Reads from the manager, not the adapter, so the result reflects deletions made through
        // updateSelected.
        return selectManager.getSelectedItems(true);
    }

    @Override
    public boolean onContentReady() {
        // Left "close" just leaves, while right "save" returns the selection through returnResult.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.selected_files)).setLeftText(getString(R.string.close)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
                CybezoAnimationUtils.playExitAnimation(SelectedFileListActivity.this);
            }
        }).setRightText(getString(R.string.save)).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        }).build());
        return true;
    }


    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    protected void returnResult() {
        Intent intent = new Intent();
        // Uses the same key the caller reads for request code 500.
        intent.putExtra("selected_files", getSelectedItems());
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
        CybezoAnimationUtils.playExitAnimation(this);
    }


    protected View createEmptyView() {
        // Inflated without a parent; PageContainer shows it when setIsEmpty(true) is called.
        return LayoutInflater.from(this).inflate(R.layout.default_blank_page, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItems = (ArrayList<BaseItem>) getIntent().getSerializableExtra("selected_files");
        setContentView(R.layout.selected_list);
        // Fills the @ViewBind fields, so it must follow setContentView and come before any use of
        // pageContent, refresh_layout or selectedListView.
        ViewBinder.bind(this);
        pageContent.setEmptyPage(createEmptyView());
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing only shows the same list again; nothing is reloaded.
                showItems(selectedItems);
            }
        });
        // Turns off the load-more gesture, since the list is never paged.
        refresh_layout.setLoadEnable(false);
        adapter = new ListDelegationAdapter();
        // Must follow the adapter's creation, because the delegate is added to it and its delete
        // listener uses it.
        initAdapterDelegates();
        selectedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectedListView.setAdapter(adapter);
        // Created after the adapter, because its change listener notifies the adapter.
        selectManager = createSelectManager();
        selectManager.setSelectedItems(selectedItems);
        showItems(selectedItems);
    }
}
