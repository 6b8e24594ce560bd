package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.view.View;

import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.model.user.Contact;

/**
 * Contact row whose checkbox state and selectability are read through the fragment.
 */
class AllColleagueTeamSelectFragment$AtColleaguePresenter$2 extends ContactItemDelegate {
    final AllColleagueTeamSelectFragment$AtColleaguePresenter presenter;
    final ListDelegationAdapter adapter;

    AllColleagueTeamSelectFragment$AtColleaguePresenter$2(AllColleagueTeamSelectFragment$AtColleaguePresenter presenter, Context context, boolean showIndicator, boolean showDivider, ListDelegationAdapter adapter) {
        super(context, showIndicator, showDivider);
        this.presenter = presenter;
        this.adapter = adapter;
    }

    @Override
    protected boolean isChecked(Contact data) {
        return presenter.fragment.isContactSelected(data);
    }

    @Override
    protected boolean isSelectable(Contact data) {
        return presenter.fragment.isContactSelectable(data);
    }

    @Override
    public void onItemChecked(View view, Contact item, int position, boolean isChecked) {
        presenter.fragment.setContactSelected(item, isChecked);
        if (presenter.fragment.allowMultiple){
            presenter.fragment.selectAllElement.isChecked = presenter.fragment.isAllSelected();
            adapter.notifyDataChanged();
        }
    }
}
