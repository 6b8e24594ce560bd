package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

class AllColleagueSelectListFragment$2 implements ItemClickListener<SearchElement> {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$2(AllColleagueSelectListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Tapping the search row hands off to the search manage view to search contacts. Nothing here
     * changes the selection.
     */
    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        fragment.getSearchManageView().openSearch(ContactType.contact);
    }
}
