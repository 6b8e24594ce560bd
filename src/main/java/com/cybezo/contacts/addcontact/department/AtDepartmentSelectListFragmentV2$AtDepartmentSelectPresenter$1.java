package com.cybezo.contacts.addcontact.department;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.model.department.Department;

/**
 * Row delegate for departments; check state and selectability come from the fragment, so the
 * fragment stays the one owner of the selection.
 */
class AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$1 extends DepartmentItemDelegate {
    final AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter presenter;

    AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$1(AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter tmp, Context context, boolean checkable, boolean checkBoxVisable) {
        super(context, checkable, checkBoxVisable);
        presenter = tmp;
    }

    @Override
    protected boolean isChecked(Department element) {
        return presenter.fragment.isItemSelected(element);
    }

    @Override
    protected boolean isSelectable(Department element) {
        return presenter.fragment.isItemSelectable(element);
    }

    /**
     * Tapping a row opens that department's own list instead of toggling its check box.
     */
    @Override
    public void onItemClick(View view, Department element, int position) {
        CybezoRedirector.openDepartmentList(presenter.fragment.getActivity(), element, false);
    }

    /**
     * Forwards the check change so the fragment's selection matches what is on screen.
     */
    @Override
    public void onItemChecked(View view, Department element, int position, boolean isChecked) {
        presenter.fragment.setItemSelected(element, isChecked);
    }
}
