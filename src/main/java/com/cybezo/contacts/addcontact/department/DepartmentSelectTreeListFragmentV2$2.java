package com.cybezo.contacts.addcontact.department;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh always reloads from the root and discards expanded children.
 */
class DepartmentSelectTreeListFragmentV2$2  implements SwipeRefreshLayout.OnRefreshListener {
    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$2(DepartmentSelectTreeListFragmentV2  tmp) {
        fragment = tmp;
    }
    @Override
    public void onRefresh() {
        fragment.loadDepartment(fragment.createRootDepartment());
    }
}
