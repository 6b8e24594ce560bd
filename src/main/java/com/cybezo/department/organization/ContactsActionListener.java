/*
 * Item click handler for Department rows. The view and position are ignored, and the fragment is
 * passed on so FragmentRedirector can open the members page from it.
 */
package com.cybezo.department.organization;

import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.model.department.Department;

import adapterdelegates.ItemClickListener;

/**
 * A tap on a sub-department opens its member list on top of this one.
 */
class ContactsActionListener implements ItemClickListener<Department> {
    final DepartmentMemberListFragment fragment;

    ContactsActionListener(DepartmentMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Department department, int position) {
        FragmentRedirector.openDepartmentMembers(fragment, department);
    }
}
