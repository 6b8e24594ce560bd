package com.cybezo.contacts.addcontact.department;

import com.cybezo.model.DataTypes;

import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.utils.AppStateManager;

/**
 * Result handler for a department info request.
 */
class DepartmentSelectTreeListFragmentV2$7 implements NetCallBack<DataTypes.DepartmentInfoBundle> {
    final DepartmentSelectTreeListFragmentV2 fragment;

    DepartmentSelectTreeListFragmentV2$7(DepartmentSelectTreeListFragmentV2 outer) {
        fragment = outer;
    }

    @Override
    public void onSuccess(DataTypes.DepartmentInfoBundle departmentInfoBundle) {
        // Null results and dead activities are dropped; the loading indicators then remain as they
        // are.
        if (departmentInfoBundle != null && AppStateManager.isActivityAlive(fragment.getActivity())) {
            fragment.runOnUiThread(new DepartmentSelectTreeListFragmentV2$7$1(this, departmentInfoBundle));
        }
    }

    @Override
    public void onFailure(NetworkException e) {
        // Only department-not-found gets the dialog; all other failures, including null, go to the
        // generic handler.
        if (e != null && e.getExceptionType() == NetworkException.NetExcep.department_not_found) {
            if (AppStateManager.isActivityAlive(fragment.getActivity())) {
                fragment.runOnUiThread(new DepartmentSelectTreeListFragmentV2$7$2(this));
            }
        } else {
            fragment.handleError(e);
        }
    }
}
