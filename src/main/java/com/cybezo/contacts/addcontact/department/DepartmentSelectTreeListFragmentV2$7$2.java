package com.cybezo.contacts.addcontact.department;

/**
 * UI-thread step showing the not-found dialog for the department that was pending.
 */
class DepartmentSelectTreeListFragmentV2$7$2 implements Runnable {
    final DepartmentSelectTreeListFragmentV2$7 outer;

    DepartmentSelectTreeListFragmentV2$7$2(DepartmentSelectTreeListFragmentV2$7 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.showNotExistDialog(outer.fragment.pendingDepartment);
    }
}
