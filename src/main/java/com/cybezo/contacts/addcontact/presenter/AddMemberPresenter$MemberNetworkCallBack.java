package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.network.NetworkException;

/**
 * Result callback for member loads, which also carries whether more results exist on the server.
 */
public interface AddMemberPresenter$MemberNetworkCallBack<T> {
    void onSuccess(T result, boolean has_more);

    void onError(NetworkException exception);
}
