package com.cybezo.contacts.addcontact.department;

import android.view.View;

/**
 * Add button listener; it forwards to the host view.
 */
class DepartmentSelectTreeListFragmentV2$1 implements View.OnClickListener {
    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$1(DepartmentSelectTreeListFragmentV2 tmp) {
        fragment = tmp;
    }

    @Override
    public void onClick(View v) {
        fragment.manageView.showEmptyState();
    }
}
