/*
 * Runs on the UI thread for onItemsAdded: it leaves multi-select mode when a parent manager
 * exists, then adds each new item to the adapter.
 */
package com.cybezo.department.space;

import com.cybezo.model.item.BaseItem;

class ItemsAddedRunnable implements Runnable {
    final DepartmentSpaceFolderListFragment fragment;
    final BaseItem[] items;

    ItemsAddedRunnable(DepartmentSpaceFolderListFragment fragment, BaseItem[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        // Select mode is left even when items is null or empty, in which case nothing is added.
        if (fragment.multiSelectManager != null)
            fragment.multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
        // Created items are inserted at the top of the files and folders.
        if (items != null && items.length > 0)
            for (BaseItem item : items) {
                ((DepartmentSpaceFolderListFragment) fragment).adapter.addItem(item);
            }
    }
}
