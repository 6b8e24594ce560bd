package com.cybezo.contacts.addcontact.colleague;

import com.cybezo.model.DataTypes;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.network.NetworkException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Task behind loadMembers: doWork fetches the contacts and onPostResult hands them to the
 * callback.
 */
class AllColleagueTeamSelectFragment$AtColleaguePresenter$5 extends BaseProcessable {
    final AllColleagueTeamSelectFragment$AtColleaguePresenter presenter;
    final AddMemberPresenter.MemberNetworkCallBack callBack;

    AllColleagueTeamSelectFragment$AtColleaguePresenter$5(AllColleagueTeamSelectFragment$AtColleaguePresenter presenter, AddMemberPresenter.MemberNetworkCallBack callBack) {
        this.presenter = presenter;
        this.callBack = callBack;
    }

    @Override
    protected Object doWork(ProcessParam calculationParams) {
        return loadContacts(calculationParams);
    }

    @Override
    protected void onPostResult(ProcessParam calculationParams, Object result) {
        deliverContacts(calculationParams, (DataTypes.ContactsItemBundle) result);
    }

    /**
     * A NetworkException is printed and turned into null, which deliverContacts treats as failure.
     */
    protected DataTypes.ContactsItemBundle loadContacts(ProcessParam calculationParams) {
        try {
            return presenter.fragment.fetchContacts();
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void deliverContacts(ProcessParam calculationParams, DataTypes.ContactsItemBundle result) {
        if (result == null) {
            // The callback receives a new NetworkException, so the caught exception's details are
            // not passed on.
            callBack.onError(new NetworkException());
        } else {
            callBack.onSuccess(result.contacts, result.has_more);
        }
    }
}
