package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.department.Department;

/**
 * Name click: nodes the adapter reports as selectable are toggled in place, all others are fetched
 * first.
 */
class DepartmentSelectTreeListFragmentV2$5 implements ItemClickListener<Department> {
    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$5(DepartmentSelectTreeListFragmentV2 tmp) {
        fragment = tmp;
    }

    @Override
    public void onItemClick(View view, Department department, int position) {
        if (fragment.adapter.isSelectable(department)) {
            fragment.adapter.toggleDepartment(department);
        } else {
            fragment.loadDepartment(department);
        }
    }
}
