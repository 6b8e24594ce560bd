/*
 * Loads the department's sub-departments, hands them to the fragment's adapter, then removes
 * itself from multiObtainer; the fragment registers it only when the department-space setting is
 * 1.
 */
package com.cybezo.department.space;

import com.cybezo.department.processor.DepartmentSpaceInfoObtainer;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.department.Department;

import java.util.List;

class SpaceInfoLoader extends DepartmentSpaceInfoObtainer {
    final DepartmentSpaceFolderListFragment fragment;

    SpaceInfoLoader(DepartmentSpaceFolderListFragment fragment, BasePageInterface view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void onDepartmentsLoaded(boolean success, List<Department> items) {
        // The success flag is not read; a null list leaves the adapter's departments as they were,
        // but the loader is still removed.
        if (items != null)
            ((DepartmentSpaceFolderListFragment) fragment).adapter.setDepartments(items);
        fragment.multiObtainer.removeObtainer(this);
    }

    @Override
    public Department getDepartment() {
        return fragment.department;
    }
}
