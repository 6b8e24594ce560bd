package com.cybezo.contacts.addcontact.group;

import android.view.View;

/**
 * The action bar's back button of the group picker: it leaves the page like the system back
 * button.
 */
class GroupSelectListFragmentV2$1 implements View.OnClickListener {
    final GroupSelectListFragmentV2 fragment;

    GroupSelectListFragmentV2$1(GroupSelectListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }
}
