package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderlist.common.RefreshList;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trash of the File tab (FragmentRedirector.openTrash): the deleted files and folders the
 * user may see. An item's menu (ItemMenuCreator.createItemMenu) restores it, empties it from the
 * trash, removes the user's record of it, or shows its properties.
 */
public class TrashFragment extends BaseFragment {

    private ListDelegationAdapter<BaseItem> adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        adapter = new ListDelegationAdapter<>();
        FileItemDelegate itemDelegate = new FileItemDelegate(getContext(), false);
        ItemClickListener<BaseItem> menuListener = new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                showTrashMenu(item);
            }
        };
        itemDelegate.setOnItemClickListener(menuListener);
        itemDelegate.setOnMoreClickListener(menuListener);
        adapter.addDelegate(itemDelegate);
        refreshLayout = RefreshList.create(inflater.getContext(), adapter, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTrash();
            }
        });
        return refreshLayout;
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(getString(R.string.menu_trash));
        }
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        loadTrash();
    }

    private void loadTrash() {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
        NetEngine.get().request(FileFolderApi.getTrashList(null)).execute(new NetCallBack<DataTypes.TrashListResponse>() {
            @Override
            public void onSuccess(final DataTypes.TrashListResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        adapter.setItems(response != null && response.items != null ? response.items : new ArrayList<BaseItem>());
                    }
                });
            }

            @Override
            public void onError(NetworkException exception) {
                stopRefreshing();
                handleError(exception);
            }
        });
    }

    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showTrashMenu(final BaseItem item) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createItemMenu(item, ItemMenuCreator.createItemMenu(getContext(), item));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean data, View view, int position) {
                handleTrashMenu(item, data.text);
            }
        });
        dialog.show(getBaseActivity(), "trash_item_menu");
    }

    private void handleTrashMenu(final BaseItem item, String text) {
        List<String> ids = Arrays.asList(ItemOperatorHelper.toItemKeys(new ArrayList<>(Arrays.asList(item))));
        if (getString(R.string.restore).equals(text)) {
            NetEngine.post().request(FileFolderApi.restoreFromTrash(ids)).execute(new NetCallBack<DataTypes.RestoreFromTrashResponse>() {
                @Override
                public void onSuccess(DataTypes.RestoreFromTrashResponse response) {
                    removeFromList(item);
                }

                @Override
                public void onError(NetworkException exception) {
                    handleError(exception);
                }
            });
        } else if (getString(R.string.cleanTrash).equals(text) || getString(R.string.delete_record).equals(text)) {
            NetEngine.post().request(FileFolderApi.deleteFromTrash(ids)).execute(new NetCallBack<DataTypes.DeleteFromTrashResponse>() {
                @Override
                public void onSuccess(DataTypes.DeleteFromTrashResponse response) {
                    removeFromList(item);
                }

                @Override
                public void onError(NetworkException exception) {
                    handleError(exception);
                }
            });
        } else if (getString(R.string.property).equals(text)) {
            CybezoRedirector.openItemProperty(getBaseActivity(), item);
        }
    }

    private void removeFromList(final BaseItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<BaseItem> rows = new ArrayList<>(adapter.getItems());
                rows.remove(item);
                adapter.setItems(rows);
            }
        });
    }

    @Override
    protected String getPageName() {
        return TrashFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
