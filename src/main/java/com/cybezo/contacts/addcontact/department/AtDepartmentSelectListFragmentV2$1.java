package com.cybezo.contacts.addcontact.department;

import android.view.View;

/**
 * The action bar's back button of the department picker: it leaves the page like the system
 * back button.
 */
class AtDepartmentSelectListFragmentV2$1 implements View.OnClickListener {
    final AtDepartmentSelectListFragmentV2 fragment;

    AtDepartmentSelectListFragmentV2$1(AtDepartmentSelectListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }
}
