/*
 * Ends a load on screen: clears the loading state, shows the list, stops pull-to-refresh, rebuilds
 * the adapter rows, then calls setVisibleToUser(false) on the fragment.
 */
package com.cybezo.department.space;

import android.view.View;

class FolderLoadedRunnable implements Runnable {
    final FolderMultiObtainer owner;

    FolderLoadedRunnable(FolderMultiObtainer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.pageContainer.setIsLoading(false);
        owner.fragment.recyclerView.setVisibility(View.VISIBLE);
        owner.fragment.refreshLayout.finishRefresh();
        ((DepartmentSpaceFolderListFragment) owner.fragment).adapter.buildList();
        owner.fragment.setVisibleToUser(false);
    }
}
