package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.dialog.toast.ToastType;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

class AllColleagueSelectListFragment$6 implements ItemClickListener<Contact> {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$6(AllColleagueSelectListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Bound to the adapter's select-click callback. It only shows the upper-limit toast and leaves
     * the selection untouched.
     */
    @Override
    public void onItemClick(View view, Contact item, int position) {
        fragment.getBaseActivity().showToast(fragment.getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
    }
}
