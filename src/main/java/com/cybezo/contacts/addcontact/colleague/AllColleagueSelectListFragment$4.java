package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemCheckedChangeListener;

import android.view.View;

import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

import java.util.List;

class AllColleagueSelectListFragment$4 implements ItemCheckedChangeListener<Contact> {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$4(AllColleagueSelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheckedChange(View view, Contact item, int position, boolean checked) {
        // A contact that is already selected can always be toggled, so unchecking still works at
        // the limit. A new contact is refused with a toast once the count reaches the max, for
        // example at 5 of 5.
        List<Contact> contacts = SelectManager.getSelected(fragment, false);
        if (contacts.contains(item)){
            fragment.setContactSelected(item, checked);
        }else {
            if (contacts.size()>= fragment.setupViews()){
                fragment.getBaseActivity().showToast(fragment.getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                return;
            }else {
                fragment.setContactSelected(item, checked);
            }
        }
    }
}
