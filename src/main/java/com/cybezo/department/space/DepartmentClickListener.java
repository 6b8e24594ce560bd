/*
 * Handles taps on department rows by opening that department's space through FragmentRedirector,
 * except while the parent's multi-select mode is on, when the tap is left to selection.
 */
package com.cybezo.department.space;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.department.Department;

class DepartmentClickListener implements ItemClickListener<Department> {
    final DepartmentSpaceFolderListFragment fragment;

    DepartmentClickListener(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Department department, int position) {
        // With no parent multi-select manager the tap always navigates; the cast needs the
        // fragment to be a FragmentStackContext.
        if (fragment.multiSelectManager == null || !fragment.multiSelectManager.getMultiSelectPresenter().isSelectMode())
            FragmentRedirector.openDepartmentSpace((FragmentStackContext) fragment, department);
    }
}
