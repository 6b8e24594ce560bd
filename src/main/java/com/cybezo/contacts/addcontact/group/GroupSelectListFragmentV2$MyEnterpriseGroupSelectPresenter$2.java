package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

/**
 * Click handler for the search row at the top of the list.
 */
class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2 implements ItemClickListener<SearchElement> {
    final GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

    GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        // Tapping the search row starts a group-typed contact search and does not filter this
        // list.
        this.presenter.fragment.getContactSearcher().search(ContactType.group);
    }
}
