/*
 * A folder-browsing page used to pick files or folders. onCreate takes the folder from the
 * "ItemInfo" argument, or a root folder when none is given, records its space type and builds a
 * data obtainer. The obtainer fetches pages of children over the network, writes cacheable results
 * to FileFolderService and shows only folders when the host cannot select files. onLoadData and
 * the obtainer call each other, and this drives the staged load. The item delegate shows
 * checkboxes according to the host's selection state. A tap opens a folder, toggles a file's
 * selection, or opens the file when there is no selection host.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.ruijie.R;
import com.cybezo.view.CustomRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectFragment
        extends FileListNewFragment
        implements FolderSelecterPageInterface {
    /**
     * Non-null once onCreate has run, since a root folder is substituted when no argument is
     * given.
     */
    private FolderItem folderItem;
    /**
     * Created at the end of onCreate; the refresh listener and onLoadData dereference it, so they
     * rely on onCreate having run.
     */
    FolderDataObtainer dataObtainer;
    private SpaceType spaceType;
    /**
     * Created in onCreate; setCreatingFolder, onActivityResult and file opening all dereference
     * it.
     */
    ItemEventProcesser eventProcesser;
    /**
     * Assigned in onAttach only when the activity implements ItemSelecterManagerInterface; a null
     * value means no selection host.
     */
    ItemSelecterManagerInterface selecterManager;

    protected View createContentView(LayoutInflater paramLayoutInflater, Bundle paramBundle) {
        View localView = super.createContentView(paramLayoutInflater, paramBundle);
        localView.setBackgroundResource(R.color.page_background_default);
        // Shown by the page container when the list has no items.
        this.pageContainer.setEmptyPage(Blankpage.createBlankPageWithIcon(getActivity(), Integer.valueOf(R.drawable.vector_blank_no_file_folder), getString(R.string.no_file)));
        return localView;
    }

    protected FolderDataObtainer createDataObtainer(long paramLong) {
        // The obtainer is created with SpaceType all, whatever spaceType holds for this folder.
        return new FolderDataObtainer(this, paramLong, new SpaceType(SpaceType.Type.all)) {
            @Override
            protected DataTypes.BaseItems requestItems(long folderId, String scope, int offset, int limit) {
                DataTypes.FolderItemBundle bundle = fetchFolderBundle(folderId, scope, offset, limit);
                return bundle;
            }

            protected DataTypes.FolderItemBundle fetchFolderBundle(long folderId, String scope, int offset, int limit) {
                // Stays null when the request fails with a NetworkException, so requestItems
                // returns null after handleError has run.
                DataTypes.FolderItemBundle bundle = null;
                try {
                    bundle = NetworkManager.init(getActivity()).getFolderItems(folderId, -1L, scope, offset, limit);

                } catch (Exception e) {
                    // getFolderItems throws NetworkException without declaring it.
                    if (e instanceof NetworkException) {
                        handleError((NetworkException) e);
                    } else {
                        throw e;
                    }
                }
                return bundle;
            }

            @Override
            public void onItemsLoaded(final List<BaseItem> items, boolean cacheable) {
                // Only cacheable results replace the stored children of this folder in
                // FileFolderService; other results are displayed without being cached.
                if (cacheable) {
                    FileFolderService.getInstance().replaceChildren(folderId, items);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a host that cannot select files, only folders are listed: items
                        // [folder A, file b, folder C] become [A, C]. With no host, every item is
                        // shown.
                        if (selecterManager != null && !selecterManager.canSelectFiles()) {
                            adapter.setItems(FilterList.filter(items, new IObjectFilter<BaseItem>() {
                                @Override
                                public boolean accept(BaseItem baseItem) {
                                    return baseItem instanceof FolderItem;
                                }
                            }), true);
                        } else {
                            adapter.setItems(items, true);
                        }
                        // The cache's items are followed by the server's; the server's end the load.
                        if (!cacheable) FolderSelectFragment.this.onLoadData(true, getAdapter().getResult());
                    }
                });
            }

            @Override
            public void sortItems(boolean lastStage, boolean noMoreData, List<BaseItem> items) {
                super.sortItems(lastStage, noMoreData, items);
                // The adapter is updated for every non-final stage, and for the final stage only
                // when no more data is coming and the adapter is still empty. For example,
                // lastStage=true with noMoreData=false skips the update entirely.
                if (!lastStage || (noMoreData && adapter.isEmpty())) {
                    if (selecterManager != null && !selecterManager.canSelectFiles()) {
                        adapter.setItems(FilterList.filter(items, new IObjectFilter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem baseItem) {
                                return baseItem instanceof FolderItem;
                            }
                        }), true);
                    } else {
                        adapter.setItems(items, true);
                    }
                    // onLoadData passes lastStage back to dataObtainer.onResult, which closes the
                    // loop between the obtainer and this fragment.
                    FolderSelectFragment.this.onLoadData(lastStage, getAdapter().getResult());
                }
            }
        };
    }

    protected String getPageName() {
        return FolderSelectFragment.class.toString();
    }

    protected void onContentViewCreated(RecyclerView paramRecyclerView, CustomRefreshLayout paramCustomRefreshLayout) {
        super.onContentViewCreated(paramRecyclerView, paramCustomRefreshLayout);
        paramCustomRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe-to-refresh calls onResult with (false, true), the same arguments
                // onLoadData uses after a final stage.
                FolderSelectFragment.this.dataObtainer.onResult(false, true);
            }
        });
    }

    protected void addDelegates(ArrayList<AdapterDelegate> paramArrayList) {
        FolderSelectItemDelegate fragment = new FolderSelectItemDelegate(getContext()) {
            @Override
            protected void bindItem(BaseItem paramAnonymousBaseItem, int paramAnonymousInt, RecyclerView.ViewHolder paramAnonymousViewHolder, List<Object> paramAnonymousList) {
                super.bindItem(paramAnonymousBaseItem, paramAnonymousInt, paramAnonymousViewHolder, paramAnonymousList);
                boolean enable = false;
                // selecterManager may be null when the host does not implement
                // ItemSelecterManagerInterface; checkboxes then stay hidden.
                if (selecterManager != null && selecterManager.isNavigationLocked()) {
                    enable = selecterManager.isBottomBarVisible() && (paramAnonymousBaseItem instanceof FolderItem);
                } else {
                    if (selecterManager != null && selecterManager.canSelectFolders()) {
                        enable = selecterManager.isBottomBarVisible() && (paramAnonymousBaseItem instanceof FileItem);
                    }
                }
                ((FileInfoHolder) paramAnonymousViewHolder).setCheckBoxVisible(enable);
                ((FileInfoHolder) paramAnonymousViewHolder).setSelectionMode(enable);
                ((FileInfoHolder) paramAnonymousViewHolder).setChecked(isSelected(paramAnonymousBaseItem));
                ((FileInfoHolder) paramAnonymousViewHolder).setContentEnabled(select(paramAnonymousBaseItem));
            }

            @Override
            protected void onBindViewHolder(Object o, int position, RecyclerView.ViewHolder holder, List payloads) {
                // Every bind is routed through bindItem, so the checkbox state above is recomputed
                // on each bind, including partial binds with payloads.
                bindItem((BaseItem) o, position, holder, payloads);
            }
        };
        fragment.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Folders always navigate. Other items toggle only when the host exists and
                // canSelectItem approves. Without a host the item is cast to FileItem and opened.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectFragment.this, (FolderItem) item, null);
                } else if (selecterManager != null) {
                    if (selecterManager.canSelectItem(item, v)) {
                        SelectManager.setSelected(FolderSelectFragment.this
                                , item, !isSelected(item));
                        // A refresh is needed because checkbox states are read from isSelected
                        // only at bind time.
                        adapter.refresh();
                    }
                } else {
                    eventProcesser.openFile((FileItem) item, new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });

        fragment.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int position, RecyclerView.ViewHolder viewHolder) {
                ((FileInfoHolder) viewHolder).setContentEnabled(selecterManager == null || selecterManager.isItemSelectable(item));
            }
        });

        paramArrayList.add(fragment);
    }

    @Override
    public void setCreatingFolder(boolean creating) {
        // The new folder is created inside the folder currently shown.
        eventProcesser.createFolder(new SpaceLocation(folderItem), creating);
    }

    public void onLoadData(boolean paramBoolean, Bundle result) {
        super.onLoadData(paramBoolean, result);
        // A final load calls onResult(false, true), and any other load calls onResult(true,
        // false).
        if (paramBoolean) {
            this.dataObtainer.onResult(false, true);
        } else {
            this.dataObtainer.onResult(true, false);
        }
    }

    public String getStackKey() {
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            FolderItem localFolderItem = (FolderItem) localBundle.getSerializable("ItemInfo");
            if (localFolderItem != null) {
                return getClass().getName() + "@" + localFolderItem.getId();
            }
        }
        return super.getStackKey();
    }

    public boolean isSelected(Serializable paramSerializable) {
        return SelectManager.isSelected(this, paramSerializable);
    }

    public boolean select(Serializable paramSerializable) {
        return SelectManager.isSelectable(this, paramSerializable);
    }

    @Override
    public String getPageTitle() {
        // Null only before onCreate, because folderItem is assigned there.
        return this.folderItem != null ? this.folderItem.name : null;
    }

    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    public Permissions[] getPermissions() {
        return this.folderItem == null ? null : this.folderItem.parsePermissions();
    }

    public SpaceType getSpaceType() {
        return this.spaceType;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The event processor handles the result first; the parent sees it only when the processor
        // returns false.
        if (!eventProcesser.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            this.selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFileCreated(FileItem item, SpaceLocation spaceLocation, CreateType type) {
                // The created file is removed from the list and the empty state is cleared before
                // the file is opened with a null type.
                removeItems(new BaseItem[]{item});
                setEmptyState(false);
                eventProcesser.openFile(item, (String) null);
            }

            @Override
            public void onFolderCreated(final FolderItem folderItem, SpaceLocation spaceLocation) {
                addItems(new BaseItem[]{folderItem});
                setEmptyState(false);
                // The folder is added and the empty state cleared before navigation is handed to
                // runOnUiThreadDelayed with a zero delay.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openSpaceLocation(FolderSelectFragment.this, new SpaceLocation(folderItem), null);
                    }
                }, 0L);
            }
        }));
        // The arguments are read after the presenter is registered. dataObtainer is built last
        // because it needs folderItem.id, which is resolved here.
        Bundle args = getArguments();
        if (args != null) {
            folderItem = (FolderItem) args.getSerializable("ItemInfo");
        }
        if (folderItem == null) {
            folderItem = FolderItem.createRoot(getString(R.string.menu_all_folder));
        }
        // The page's space type is the folder's full_space, and the root folder's value is used
        // when no argument was given.
        spaceType = folderItem.full_space;
        dataObtainer = createDataObtainer(folderItem.id);
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return new SpaceLocation(folderItem);
    }
}
