package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.department.Department;

/**
 * Row click opens that department's own list.
 */
class DepartmentSelectTreeListFragmentV2$4 implements ItemClickListener<Department> {
    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$4(DepartmentSelectTreeListFragmentV2 tmp) {
        fragment = tmp;
    }

    @Override
    public void onItemClick(View view, Department element, int position) {
        CybezoRedirector.openDepartmentList(fragment.activity, element, false);
    }
}
