package com.cybezo.folderlist.offline;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.common.RefreshList;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "Downloaded" files of the File tab (FragmentRedirector.openOfflineFiles): the files kept
 * offline on this device, newest first (OfflineDataObtainer). A tap opens the offline previewer;
 * the item menu (update, cancel offline, ...) goes through ItemEventProcesser and its
 * OfflineEventPresenter.
 */
public class OfflineFileListFragmentV2 extends BaseFragment implements IOfflineListView, IItemEventUpdate {

    private ListDelegationAdapter<BaseItem> adapter;
    private SwipeRefreshLayout refreshLayout;
    private OfflineDataObtainer dataObtainer;
    private ItemEventProcesser eventProcesser;
    private final List<FileItem> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataObtainer = new OfflineDataObtainer(this, this);
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.addPresenter(new OfflineEventPresenter(this, this));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        adapter = new ListDelegationAdapter<>();
        FileItemDelegate itemDelegate = new FileItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FileItem) {
                    CybezoRedirector.openOfflineTabBrowser(OfflineFileListFragmentV2.this, (FileItem) item, SpaceType.Type.offline_space.name());
                }
            }
        });
        itemDelegate.setOnMoreClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                eventProcesser.showItemMenu(item);
            }
        });
        itemDelegate.setOnSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String text, BaseItem item, int position) {
                eventProcesser.handleItemEvent(item, text);
            }
        });
        adapter.addDelegate(itemDelegate);
        refreshLayout = RefreshList.create(inflater.getContext(), adapter, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.onResult(true, false);
            }
        });
        return refreshLayout;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(getString(R.string.menu_downloaded_files));
        }
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        dataObtainer.onResult(true, false);
    }

    private void showFiles() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter != null) adapter.setItems(new ArrayList<BaseItem>(files));
    }

    @Override
    public void showOfflineItems(List<OfflineItem> list) {
        if (list != null) {
            for (OfflineItem item : list) {
                if (item.getFileItem() != null && !files.contains(item.getFileItem())) files.add(item.getFileItem());
            }
        }
        showFiles();
    }

    @Override
    public void clearOfflineItems() {
        files.clear();
    }

    @Override
    public void onOfflineStart(OfflineItem item) {
        onOfflineSuccess(item, false);
    }

    @Override
    public void onOfflineSuccess(final OfflineItem item, boolean isUpdateOldFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileItem file = item.getFileItem();
                if (file == null) return;
                int index = files.indexOf(file);
                if (index >= 0) files.set(index, file);
                else files.add(0, file);
                showFiles();
            }
        });
    }

    @Override
    public void onOfflineCancel(final OfflineItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                files.remove(item.getFileItem());
                showFiles();
            }
        });
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
        for (BaseItem item : items) {
            int index = files.indexOf(item);
            if (index >= 0 && item instanceof FileItem) files.set(index, (FileItem) item);
        }
        showFiles();
    }

    @Override
    public void onItemsRemoved(BaseItem... items) {
        files.removeAll(Arrays.asList(items));
        showFiles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return OfflineFileListFragmentV2.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
