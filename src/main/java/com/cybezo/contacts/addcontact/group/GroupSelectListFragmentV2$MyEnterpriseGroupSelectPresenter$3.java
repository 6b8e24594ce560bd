package com.cybezo.contacts.addcontact.group;

import com.cybezo.model.DataTypes;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

import java.util.List;

/**
 * Adapts the group-list response to the member callback.
 */
class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3 implements NetCallBack<DataTypes.GroupListResponse> {
    final GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;
    final AddMemberPresenter.MemberNetworkCallBack callBack;

    GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter, AddMemberPresenter.MemberNetworkCallBack callBack) {
        this.presenter = presenter;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(DataTypes.GroupListResponse object) {
        List list;
        // A null response still reaches onSuccess, as a null list with hasMore false. showMembers
        // then renders only the search row.
        if (object != null) {
            list = object.groups;
        } else {
            list = null;
        }
        boolean hasMore = object != null && object.has_more;
        this.callBack.onSuccess(list, hasMore);
    }

    @Override
    public void onError(NetworkException exception) {
        // Network errors are passed on unchanged.
        this.callBack.onError(exception);
    }
}
