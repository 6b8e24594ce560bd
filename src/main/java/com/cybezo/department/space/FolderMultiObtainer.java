/*
 * Keeps the list fragment in a package-visible field so FolderLoadedRunnable can reach it.
 */
package com.cybezo.department.space;

import com.cybezo.framework.dataObtainer.MultiObtainer;

/**
 * Combines the department row loader and the folder loader of a DepartmentSpaceFolderListFragment;
 * when both have finished, FolderLoadedRunnable shows the rebuilt list.
 */
class FolderMultiObtainer extends MultiObtainer {
    final DepartmentSpaceFolderListFragment fragment;

    FolderMultiObtainer(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onObtainersEmpty() {
        // Moves the result to the UI thread through runOnUiThread before the list is touched.
        fragment.runOnUiThread(new FolderLoadedRunnable(this));
    }
}
