package com.cybezo.contacts.addcontact.department;

import android.content.DialogInterface;

import com.cybezo.model.department.Department;

/**
 * Dialog handler for the not-found dialog.
 */
class DepartmentSelectTreeListFragmentV2$8 implements DialogInterface.OnClickListener {
    final Department department;

    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$8(DepartmentSelectTreeListFragmentV2 outer, Department department) {
        this.fragment = outer;
        this.department = department;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; other buttons only dismiss.
        if (which == -1) {
            fragment.adapter.toggleDepartment(department);
        }
        dialog.dismiss();
    }
}
