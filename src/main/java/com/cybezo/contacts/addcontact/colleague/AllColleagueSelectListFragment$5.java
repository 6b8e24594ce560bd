package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Contact;

class AllColleagueSelectListFragment$5 implements ItemClickListener<Contact> {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$5(AllColleagueSelectListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Tapping the contact itself opens the user detail page instead of toggling selection.
     */
    @Override
    public void onItemClick(View view, Contact item, int position) {
        CybezoRedirector.openUserDetail(fragment.getActivity(), item);
    }
}
