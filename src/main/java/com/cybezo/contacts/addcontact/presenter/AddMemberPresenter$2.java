package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.network.NetworkException;

import java.util.List;

/**
 * Default load callback. Errors go to the page's error handling and results are rendered.
 */
class AddMemberPresenter$2 implements AddMemberPresenter$MemberNetworkCallBack<List> {
    final AddMemberPresenter presenter;

    AddMemberPresenter$2(AddMemberPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(NetworkException exception) {
        this.presenter.handleNetworkError(exception);
    }

    @Override
    public void onSuccess(List results, boolean has_more) {
        this.presenter.showMembers(results, has_more);
    }
}
