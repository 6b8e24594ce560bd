package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

class AllColleagueTeamSelectFragment$AtColleaguePresenter$4 implements ItemClickListener<SearchElement> {
    final AllColleagueTeamSelectFragment$AtColleaguePresenter presenter;

    AllColleagueTeamSelectFragment$AtColleaguePresenter$4(AllColleagueTeamSelectFragment$AtColleaguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        // searchManageView is null-checked, so a tap with no search view does nothing instead of
        // throwing.
        if (presenter.fragment.searchManageView != null) {
            presenter.fragment.searchManageView.startSearch(ContactType.contact);
        }
    }
}
