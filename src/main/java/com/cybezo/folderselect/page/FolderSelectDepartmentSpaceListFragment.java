/*
 * Shows the department space list inside the picker and lets the hosting activity control it
 * through FolderSelecterPageInterface. The create methods replace the base list's delegates:
 * department rows open that department's space, file and folder rows use FolderSelectItemDelegate
 * for browsing and toggling selection, and the search row has its input hidden. onAttach keeps the
 * activity as the selection gate when it implements ItemSelecterManagerInterface. onCreate
 * registers a folder-creation presenter that adds the new folder and then opens it. getSpaceType,
 * getSpaceLocation and getPageTitle return null while department is null; getSpacePermissions
 * reads department directly, so it needs department to be set.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.space.DepartmentSpaceFolderListFragment;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.ruijie.R;

import java.io.Serializable;

public class FolderSelectDepartmentSpaceListFragment extends DepartmentSpaceFolderListFragment implements FolderSelecterPageInterface {
    /**
     * Stays null when the hosting activity does not implement ItemSelecterManagerInterface; taps
     * on non-folder rows are then ignored.
     */
    ItemSelecterManagerInterface selecterManager;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle state) {
        View view = super.createContentView(inflater, state);
        // The background is set on the view returned by the base class, so the rest of its content
        // view is kept as it is.
        view.setBackgroundResource(R.color.page_background_default);
        return view;
    }


    @Override
    public void setCreatingFolder(boolean isCreatingFolder) {
        // Folder creation always targets the department root location built from department, never
        // a subfolder.
        getEventProcessor().createFolder(new SpaceLocation(department), isCreatingFolder);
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
        return department != null ? department.getName() : null;
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate itemDelegate = super.createSearchDelegate();
        // Hides the search input on each bind when the row has that frame; rows without the frame
        // are left unchanged.
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement o, int position, RecyclerView.ViewHolder viewHolder) {
                View frame;
                if ((frame = viewHolder.itemView.findViewById(R.id.frame_search_input)) != null)
                    frame.setVisibility(View.GONE);
            }
        });
        return itemDelegate;
    }

    @Override
    protected DepartmentSpaceItemDelegate createItemDelegate() {
        DepartmentSpaceItemDelegate itemDelegate = new DepartmentSpaceItemDelegate(getActivity());
        itemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int i) {
                // Opens the tapped department's space. The parameter hides the department field,
                // so this is the row's department, not the page's.
                FragmentRedirector.openDepartmentSpace(FolderSelectDepartmentSpaceListFragment.this, department);
            }
        });
        return itemDelegate;
    }

    @Override
    protected ListAdapterDelegate<BaseItem> createFileDelegate() {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem object, int position) {
                // Folders open through openFolderDetailAction, not the openFolderDetail call the
                // collaboration page uses; only non-folder items are selected.
                if (object instanceof FolderItem) {
                    FragmentRedirector.openFolderDetailAction(FolderSelectDepartmentSpaceListFragment.this, (FolderItem) object);
                } else {
                    if (selecterManager != null) {
                        // The manager gets the tapped view as well as the item and can refuse the
                        // selection, and in that case nothing changes.
                        if (!selecterManager.canSelectItem(object, view))
                            return;
                        // Toggles selection: the current state from selectItem is inverted before
                        // it is written back.
                        SelectManager.setSelected(FolderSelectDepartmentSpaceListFragment.this, object, !selectItem(object));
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
        return itemDelegate;
    }
    @Override
    public String getStackKey() {
        Bundle arguments = getArguments();
        if (arguments!=null){
            Department department= (Department) arguments.getSerializable("department");
            if (department!=null){
                return getClass().getName()+"@"+department.getId();
            }
        }
        return super.getStackKey();
    }

    @Override
    public SpaceType getSpaceType() {
        return department != null ? new SpaceType(department) : null;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    /**
     * Always true for this subclass.
     */
    public boolean isSelectPage() {
        return true;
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
        // The presenter goes to getEventProcessor, the same processor that setCreatingFolder uses
        // to start creation.
        getEventProcessor().addPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation spaceLocation) {
                onItemsAdded(item);
                // Navigation is scheduled with zero delay after onItemsAdded rather than run
                // inline, so it happens after this callback returns.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentRedirector.openSpaceLocation(FolderSelectDepartmentSpaceListFragment.this, new SpaceLocation(item), null);
                    }
                }, 0);

            }
        }));
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Converts the department's raw permissions into the SpacePermission form that
        // updateButtonState checks first.
        return SpacePermission.parse(department.getPermissions());
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // Builds the department's root location: a SpaceLocation for the space type whose folder
        // is that type's root folder item.
        SpaceType spaceType = getSpaceType();
        SpaceLocation location = spaceType != null ? new SpaceLocation(spaceType) : null;
        if (location != null) {
            // The root folder is created from the type value of spaceType, which matches the
            // location just built from the same spaceType.
            location.folderItem = FolderItem.createRoot(spaceType.type);
        }
        return location;
    }
}
