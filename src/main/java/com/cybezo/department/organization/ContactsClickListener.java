/*
 * Item click handler for Contact rows that opens the contact detail from the fragment's activity.
 */
package com.cybezo.department.organization;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Contact;

import adapterdelegates.ItemClickListener;

/**
 * A tap on a member of the department opens the member's contact page.
 */
class ContactsClickListener implements ItemClickListener<Contact> {
    final DepartmentMemberListFragment fragment;

    ContactsClickListener(DepartmentMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {
        // getActivity() is null when the fragment is detached, and a tap then does nothing.
        if (fragment.getActivity() != null) {
            CybezoRedirector.openContactDetail(fragment.getActivity(), contact, 0L);
        }
    }
}
