package com.cybezo.contacts.addcontact.department;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.department.Department;

/**
 * Adapter that reads check, selectable and loading state from the fragment.
 */
class DepartmentSelectTreeListFragmentV2$3 extends DepartmentTreeAdapter {

    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$3(DepartmentSelectTreeListFragmentV2 tmp, BaseActivity baseActivity) {
        super(baseActivity);
        fragment = tmp;
    }

    @Override
    protected boolean isChecked(Department department) {
        return fragment.isDepartmentSelected(department);
    }

    @Override
    protected boolean isSelectable(Department department) {
        return fragment.isDepartmentChecked(department);
    }

    @Override
    protected boolean isLoading(Department department) {
        // Called on a row's department, so a null pending value just yields false.
        return department.equals(fragment.pendingDepartment);
    }
}
