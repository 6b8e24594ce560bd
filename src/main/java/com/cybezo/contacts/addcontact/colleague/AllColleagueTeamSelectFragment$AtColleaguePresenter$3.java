package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Contact;

class AllColleagueTeamSelectFragment$AtColleaguePresenter$3 implements ItemClickListener<Contact> {
    final AllColleagueTeamSelectFragment$AtColleaguePresenter presenter;

    AllColleagueTeamSelectFragment$AtColleaguePresenter$3(AllColleagueTeamSelectFragment$AtColleaguePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Tapping a contact row opens its contact detail page rather than toggling its checkbox.
     */
    @Override
    public void onItemClick(View view, Contact item, int position) {
        CybezoRedirector.openContactDetail(presenter.fragment.getBaseActivity(), item, 0L);
    }
}
