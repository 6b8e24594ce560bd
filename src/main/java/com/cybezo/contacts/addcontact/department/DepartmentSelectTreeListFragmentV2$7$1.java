package com.cybezo.contacts.addcontact.department;

import com.cybezo.model.DataTypes;


/**
 * UI-thread step applying a loaded department to the tree.
 */
class DepartmentSelectTreeListFragmentV2$7$1 implements Runnable {
    final DepartmentSelectTreeListFragmentV2$7 outer;
    final DataTypes.DepartmentInfoBundle info;

    DepartmentSelectTreeListFragmentV2$7$1(DepartmentSelectTreeListFragmentV2$7 onSuccess, DataTypes.DepartmentInfoBundle departmentInfoBundle) {
        outer = onSuccess;
        info = departmentInfoBundle;
    }

    @Override
    public void run() {
        outer.fragment.showDepartment(info.department);
        // The pending value is cleared before re-toggling, so the row no longer renders as
        // loading.
        outer.fragment.pendingDepartment = null;
        outer.fragment.adapter.toggleDepartmentPosition(info.department);
    }
}
