/*
 * A folder picker page for the personal space. It reuses the personal folder list but swaps in a
 * row delegate: clicking a folder opens it, and clicking any other item toggles its selection in
 * SelectManager, keyed on this fragment. If the hosting activity implements
 * ItemSelecterManagerInterface, onAttach captures it, and it then decides per row whether content
 * is enabled, whether a checkbox shows and whether files are listed at all. The data obtainer
 * reads children from FileFolderService and writes server results back to it. A create-folder
 * presenter registered in onCreate adds each new folder to the list and then navigates into it.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectPersonalFragment extends PersonalFolderFragment implements FolderSelecterPageInterface {
    /**
     * Set only in onAttach when the activity implements the interface, otherwise null. Every use
     * checks for null, so without it rows render disabled with no checkbox, no item can be
     * selected and all loaded items are listed.
     */
    ItemSelecterManagerInterface selecterManager;


    /**
     * Only the adapter row for the item is redrawn, so the bind filter below re-reads isSelected
     * for it. Nothing happens before the adapter exists.
     */
    public void refreshSelection(Serializable serializable, boolean selected) {
        if (adapter != null)
            adapter.refreshItem(serializable);
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem element, int index) {
                // Folders always navigate, even in selection mode. Selection applies only to
                // non-folder items, and only when a manager exists and canSelectItem approves the
                // item for this view.
                if (element instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectPersonalFragment.this, (FolderItem) element, null);
                } else if (selecterManager != null && selecterManager.canSelectItem(element, view)) {
                    // Toggles by reading the current state from SelectManager, storing its
                    // inverse, then redrawing the row. For example, an unselected file becomes
                    // selected and shows checked on the next bind.
                    boolean select = !isSelected(element);
                    SelectManager.setSelected(FolderSelectPersonalFragment.this, element, select);
                    refreshSelection(element, select);
                }
            }
        });
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem element, int index, RecyclerView.ViewHolder viewHolder) {

                // The checkbox shows only while the bottom bar is visible, and then for files when
                // files are selectable, or for folders when navigation is locked. For example,
                // with the bar visible, canSelectFiles false and navigation unlocked, no row gets
                // a checkbox.
                if (selecterManager != null) {
                    ((FileInfoHolder) viewHolder).setContentEnabled(selecterManager.isItemSelectable(element));
                    ((FileInfoHolder) viewHolder).setCheckBoxVisible(selecterManager.isBottomBarVisible() && ((element instanceof FileItem && selecterManager.canSelectFiles()) || (element instanceof FolderItem && selecterManager.isNavigationLocked())));
                    ((FileInfoHolder) viewHolder).setChecked(isSelected(element));
                } else {
                    ((FileInfoHolder) viewHolder).setContentEnabled(false);
                    ((FileInfoHolder) viewHolder).setCheckBoxVisible(false);
                }
            }
        });
        delegates.add(itemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        // Search element rows are rendered, but clicking them does nothing on this page.
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int index) {
            }
        });
        delegates.add(searchElementDelegate);


    }

    @Override
    public void setCreatingFolder(boolean creating) {
        // Passes the current location and flag to the shared item event processor.
        itemEventProcesser.createFolder(spaceLocation, creating);
    }

    /**
     * Selection state is scoped to this fragment, which is the SelectManager key.
     */
    public boolean isSelected(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);
    }

    @Override
    protected FolderDataObtainer createDataObtainer(long directoryId) {
        return new FolderDataObtainer(this, directoryId, spaceType) {
            @Override
            public List<BaseItem> getCachedItems() {
                // Any non-positive folderId is normalised to 0, matching replacePersonalItems
                // below, so cache reads and writes use the same key.
                return FileFolderService.getInstance().getChildrenInSpace(folderId > 0L ? folderId : 0L, spaceType.getDbType());
            }


            @Override
            public void onItemsLoaded(final List<BaseItem> contentModels, boolean isLoadedFromServer) {
                // Only server results overwrite the cached children; locally loaded lists are not
                // written back.
                if (isLoadedFromServer)
                    FileFolderService.getInstance().replacePersonalItems(folderId > 0L ? folderId : 0L, contentModels);
                // The adapter change and finishLoading are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When a manager exists and files can't be selected, only FolderItem
                        // entries reach the adapter. For example, 3 folders and 5 files give 3
                        // rows. With no manager, every item is listed.
                        if (selecterManager != null && !selecterManager.canSelectFiles())
                            adapter.setItems(FilterList.filter(contentModels, new IObjectFilter<BaseItem>() {
                                @Override
                                public boolean accept(BaseItem item) {
                                    return item instanceof FolderItem;
                                }
                            }), true);
                        else
                            adapter.setItems(contentModels, true);
                        // isEmpty is read after setItems, so it reflects the filtered list: a
                        // folder holding only files reports empty when files can't be selected.
                        finishLoading(true, getAdapter().isEmpty());
                    }
                });

            }

            @Override
            public void sortItems(boolean hasEmpty, boolean loadFromLocal, List<BaseItem> contentModels) {
                super.sortItems(hasEmpty, loadFromLocal, contentModels);
                // The adapter is replaced only when a non-empty list arrived and hasEmpty is
                // false, or when loading locally while the adapter already holds data. Otherwise
                // the adapter is left as super.sortItems left it.
                if ((!hasEmpty && contentModels != null && !contentModels.isEmpty()) || (loadFromLocal && adapter.hasData())) {
                    if (selecterManager != null && !selecterManager.canSelectFiles())
                        adapter.setItems(FilterList.filter(contentModels, new IObjectFilter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem item) {
                                return item instanceof FolderItem;
                            }
                        }), true);
                    else
                        adapter.setItems(contentModels, true);
                    // Unlike onItemsLoaded, which always passes true, this forwards the caller's
                    // hasEmpty flag.
                    finishLoading(hasEmpty, getAdapter().isEmpty());
                }

            }

            @Override
            public Object loadFromLibrary() {
                // A library load returns the same cached children as getCachedItems.
                return getCachedItems();
            }


        };
    }

    @Override
    public String getPageTitle() {
        return ItemHolderTools.getSpaceName(getContext(), spaceType);
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other activity leaves selecterManager null, which puts the page in the non-selecting
        // mode described above.
        if (activity instanceof ItemSelecterManagerInterface) {
            selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's callback fires with the created folder and its location.
        getItemEventProcesser().addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem createdFolder, SpaceLocation spaceLocation) {
                // The new folder is added to this list before the page moves into it.
                addItems(new BaseItem[]{createdFolder});
                // A zero delay still posts to the next loop pass, so navigation runs after the
                // addition and the current callback have finished. The post goes through the
                // activity's UIThreadManager, which may hold it while the activity is paused.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a location from the created folder itself, so the page opens the
                        // new folder rather than its parent.
                        FragmentRedirector.openSpaceLocation(FolderSelectPersonalFragment.this, new SpaceLocation(createdFolder), null);
                    }
                }, 0);
            }
        }));
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Declares both folder creation and file creation for this page.
        return new SpacePermission[]{
                SpacePermission.create_folder,
                SpacePermission.create_file,
        };
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return spaceLocation;
    }
}
