package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemCheckedChangeListener;

import android.view.View;

import com.cybezo.model.department.Department;

/**
 * Forwards check changes into the shared selection.
 */
class DepartmentSelectTreeListFragmentV2$6 implements ItemCheckedChangeListener<Department> {
    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$6(DepartmentSelectTreeListFragmentV2 tmp) {
        fragment = tmp;
    }

    @Override
    public void onItemCheckedChange(View view, Department element, int position, boolean isChecked) {
        fragment.setDepartmentSelected(element, isChecked);
    }
}
