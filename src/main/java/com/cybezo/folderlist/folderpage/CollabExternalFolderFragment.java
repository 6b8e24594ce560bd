package com.cybezo.folderlist.folderpage;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.common.RefreshList;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders an external coactor (another enterprise, or a user outside the enterprise) shares
 * with the current user: stack action "action_external_collaboration_space", argument
 * "external_coactor" (DataTypes.ExternalCoactor). A search row heads the list; folders open in
 * the stack, files in the previewer, and item menus go through ItemEventProcesser.
 */
public class CollabExternalFolderFragment extends BaseFragment implements IItemEventUpdate {

    protected DataTypes.ExternalCoactor externalSpace;
    protected ListDelegationAdapter<Serializable> adapter;
    protected ItemEventProcesser eventProcesser;
    private SwipeRefreshLayout refreshLayout;
    private final List<BaseItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        externalSpace = args != null ? (DataTypes.ExternalCoactor) args.getSerializable("external_coactor") : null;
        if (externalSpace == null) {
            externalSpace = new DataTypes.ExternalCoactor();
        }
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.addPresenter(new ItemCopyMoveEventProcessor(this));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        adapter = new ListDelegationAdapter<>();
        addDelegates(adapter);
        refreshLayout = RefreshList.create(inflater.getContext(), adapter, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems();
            }
        });
        return refreshLayout;
    }

    /** Registers the row delegates: the search row and the file/folder rows. */
    protected void addDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate searchDelegate = createSearchDelegate();
        searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                CybezoRedirector.openFileSearch(CollabExternalFolderFragment.this, new SpaceLocation(getSpaceType()));
            }
        });
        adapter.addDelegate(searchDelegate);

        FileItemDelegate itemDelegate = new FileItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(CollabExternalFolderFragment.this, (FolderItem) item, null);
                } else if (item instanceof FileItem) {
                    eventProcesser.openFile((FileItem) item, getSpaceType().getDbType());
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
    }

    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getContext());
    }

    /** The space of this coactor: the enterprise when there is one, otherwise the user. */
    public SpaceType getSpaceType() {
        return externalSpace.enterprise != null ? new SpaceType(externalSpace.enterprise) : new SpaceType(externalSpace.user);
    }

    public ItemEventProcesser getEventProcesser() {
        return eventProcesser;
    }

    public String getPageTitle() {
        String name = externalSpace.getName();
        return name != null ? name : "";
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(getPageTitle());
        }
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        loadItems();
    }

    /** Loads the shared folders off the UI thread and shows them. */
    protected void loadItems() {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
        final long enterpriseId = externalSpace.enterprise != null ? externalSpace.enterprise.id : 0L;
        final long userId = externalSpace.enterprise == null && externalSpace.user != null ? externalSpace.user.getId() : 0L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataTypes.FolderItemBundle bundle = NetworkManager.getInstance(getContext()).getExternalEnterpriseFiles(enterpriseId, userId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            if (bundle != null && bundle.items != null) items.addAll(bundle.items);
                            showItems();
                        }
                    });
                } catch (final NetworkException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showItems();
                            handleError(e);
                        }
                    });
                }
            }
        }, "external-collab-folders").start();
    }

    private void showItems() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter == null) return;
        List<Serializable> rows = new ArrayList<>();
        rows.add(new SearchElement(getString(R.string.search_files)));
        rows.addAll(items);
        adapter.setItems(rows);
    }

    @Override
    public void onItemsAdded(BaseItem... added) {
        items.addAll(0, Arrays.asList(added));
        showItems();
    }

    @Override
    public void onItemsUpdated(BaseItem... updated) {
        for (BaseItem item : updated) {
            int index = items.indexOf(item);
            if (index >= 0) items.set(index, item);
        }
        showItems();
    }

    @Override
    public void onItemsRemoved(BaseItem... removed) {
        items.removeAll(Arrays.asList(removed));
        showItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return CollabExternalFolderFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
