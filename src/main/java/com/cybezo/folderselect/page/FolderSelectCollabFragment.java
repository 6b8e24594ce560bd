/*
 * Shows the collaboration folder list inside the picker and lets the hosting activity control it
 * through FolderSelecterPageInterface. addDelegates installs a FolderSelectItemDelegate whose taps
 * open folders and toggle selection of other items, and a search row whose taps are ignored.
 * onAttach keeps the activity as the selection gate when it implements
 * ItemSelecterManagerInterface. onCreate registers a folder-creation presenter that adds the new
 * folder to the list and then navigates into it. The page offers no Permissions array and an empty
 * SpacePermission array, so the picker's button state comes from that empty array.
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
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderSelectCollabFragment extends CollaberFolderFragment implements FolderSelecterPageInterface {
    /**
     * Stays null when the hosting activity does not implement ItemSelecterManagerInterface; taps
     * on non-folder rows are then ignored.
     */
    ItemSelecterManagerInterface selecterManager;
    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem object, int position) {
                // Folders are opened for browsing rather than selected; only non-folder items
                // reach the selection code.
                if (object instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectCollabFragment.this, (FolderItem) object, null);
                } else {
                    if (selecterManager != null) {
                        // The manager gets the tapped view as well as the item and can refuse the
                        // selection, and in that case nothing changes.
                        if (!selecterManager.canSelectItem(object, view))
                            return;
                        // Toggles selection: selectItem returns the current state, so an item that
                        // is selected becomes unselected and one that is not becomes selected.
                        SelectManager.setSelected(FolderSelectCollabFragment.this, object, !selectItem(object));
                    }


                }
            }
        });
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem o, int position, RecyclerView.ViewHolder viewHolder) {
                FileInfoHolder holder = (FileInfoHolder) viewHolder;
                // Without a selection manager every row stays enabled; with one, rows the manager
                // rejects are shown disabled.
                holder.setContentEnabled(selecterManager == null||selecterManager.isItemSelectable(o));
            }
        });
        delegates.add(itemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement object, int position) {

            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    public void setCreatingFolder(boolean isCreatingFolder) {

    }

    /**
     * Reports whether the item is currently selected in this fragment's SelectManager; it does not
     * change the selection.
     */
    public boolean selectItem(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.collab_about_me);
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
        if (activity instanceof ItemSelecterManagerInterface) {
            selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is added to the item event processor that the base fragment provides, so
        // that processor must exist by the time super.onCreate returns.
        getItemEventProcesser().addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation spaceLocation) {
                // The new folder is added to this list, and the page then opens it.
                addItems(item);
                // Clears the empty state because the list now holds at least the new folder.
                setEmptyState(false);
                // Navigation is scheduled with zero delay rather than run inline, so it happens
                // after this callback returns.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openSpaceLocation(FolderSelectCollabFragment.this, new SpaceLocation(item), null);
                    }
                }, 0);

            }
        }));
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // The empty array is non-null, so the activity's updateButtonState checks it with
        // PermissionsManager instead of falling back to the Permissions array.
        return new SpacePermission[0];
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return spaceLocation;
    }
}
