/*
 * Routes swipe-menu button presses on department rows to the fragment's bookmark presenter,
 * passing the button text and department, unless the parent multi-select mode is active.
 */
package com.cybezo.department.space;

import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.department.Department;

class DepartmentSwipeListener implements OnSwipeMenuClickListener<Department> {
    final DepartmentSpaceFolderListFragment fragment;

    DepartmentSwipeListener(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeMenuClick(View parentView, String text, Department bean, int position) {
        // True when there is no multi-select manager or select mode is off.
        if (!(fragment.multiSelectManager != null && fragment.multiSelectManager.getMultiSelectPresenter().isSelectMode())) {
            fragment.bookMarkPresenter.handleMenuClick(bean, text);
        }
    }
}
