/*
 * Loads the department's files and folders for the fragment and puts them into its adapter; after
 * delivering a list it removes itself from the fragment's multiObtainer.
 */
package com.cybezo.department.space;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.department.processor.DepartmentFolderObtainer;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;

import java.util.List;

class FolderItemsLoader extends DepartmentFolderObtainer {
    final DepartmentSpaceFolderListFragment fragment;

    FolderItemsLoader(DepartmentSpaceFolderListFragment fragment, BasePageInterface view,
                      SpaceType space) {
        super(view, space);
        this.fragment = fragment;
    }

    @Override
    public void onItemsLoaded(List<BaseItem> items, boolean isRefresh) {
        // Only a refresh overwrites the department's items in FileFolderService; either way the
        // adapter gets the new list.
        if (isRefresh)
            FileFolderService.getInstance().replaceDepartmentItems(getDepartment(), items);
        ((DepartmentSpaceFolderListFragment) fragment).adapter.setItems(items);
        fragment.multiObtainer.removeObtainer(this);
    }

    @Override
    public void sortItems(boolean changed, boolean add, List<BaseItem> items) {
        // Pushes sorted items to the adapter only when the base sort reports no change and the
        // list is non-null and non-empty; otherwise the loader stays registered.
        super.sortItems(changed, add, items);
        if (!changed && items != null && !items.isEmpty()) {
            ((DepartmentSpaceFolderListFragment) fragment).adapter.setItems(items);
            fragment.multiObtainer.removeObtainer(this);
        }
    }

    @Override
    public Department getDepartment() {
        return fragment.department;
    }

}
