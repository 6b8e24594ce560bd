package com.cybezo.contacts.addcontact.colleague;

import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.listfilter.IObjectFilter;

import java.io.Serializable;

class AllColleagueTeamSelectFragment$1 implements IObjectFilter<Serializable> {
    final AllColleagueTeamSelectFragment fragment;

    AllColleagueTeamSelectFragment$1(AllColleagueTeamSelectFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps every row except TitleElement ones, so section titles never appear in this list.
     */
    @Override
    public boolean accept(Serializable object) {
        return !(object instanceof TitleElement);
    }
}
