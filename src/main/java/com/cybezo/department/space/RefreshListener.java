/*
 * Pull-to-refresh on the fragment's refresh layout reruns its loaders through multiObtainer, with
 * false as the first flag, unlike onLoadData.
 */
package com.cybezo.department.space;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DepartmentSpaceFolderListFragment fragment;

    RefreshListener(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.multiObtainer.notifyObtainers(false, true);
    }
}
