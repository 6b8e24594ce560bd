/*
 * Dispatches a tap by item type: folders go to FragmentRedirector and files go to the fragment's
 * event processor.
 */
package com.cybezo.department.space;

import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import adapterdelegates.ItemClickListener;

/**
 * A tap on a folder opens it in the folder stack; a tap on a file opens the file.
 */
class ItemSelectHandler implements ItemClickListener<BaseItem> {
    final DepartmentSpaceFolderListFragment fragment;

    ItemSelectHandler(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem item, int position) {
        // Items that are neither FolderItem nor FileItem are ignored.
        if (item instanceof FolderItem) {
            FragmentRedirector.openFolderDetail(fragment, (FolderItem) item, null);
        } else if (item instanceof FileItem) {
            // A new SpaceType is built from the fragment's department on every tap to supply the
            // db type.
            fragment.eventProcessor.openFile((FileItem) item, new SpaceType(fragment.department).getDbType());
        }
    }
}
