package com.cybezo.contacts.addcontact.department;

import com.cybezo.model.DataTypes;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.network.NetworkException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Background task that loads departments and hands them to the presenter's callback.
 */
class AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$3 extends BaseProcessable {
    final AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter presenter;
    final AddMemberPresenter.MemberNetworkCallBack callBack;

    AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$3(AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter tmp, AddMemberPresenter.MemberNetworkCallBack callBack) {
        super();
        presenter = tmp;
        this.callBack = callBack;
    }

    @Override
    protected Object doWork(ProcessParam param) {
        return fetchBundle(param);
    }

    protected void deliverResult(ProcessParam param, DataTypes.ContactsItemBundle result) {
        // Only the departments part of the bundle is delivered, together with the has-more flag
        // used for paging.
        callBack.onSuccess(result.departments, result.has_more);
    }

    @Override
    protected void onPostResult(ProcessParam param, Object result) {
        deliverResult(param, (DataTypes.ContactsItemBundle) result);
    }

    /**
     * Never returns null: a network failure or null result becomes an empty bundle, so
     * deliverResult never dereferences null.
     */
    protected DataTypes.ContactsItemBundle fetchBundle(ProcessParam param) {
        DataTypes.ContactsItemBundle result = null;
        try {
            // keeps the catch clause below valid
            if (false) {
                throw (NetworkException) null;
            }
            // A null key always loads the unfiltered active list, never search results.
            result = presenter.fragment.loadContacts(null);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result == null ? new DataTypes.ContactsItemBundle() : result;
    }
}
