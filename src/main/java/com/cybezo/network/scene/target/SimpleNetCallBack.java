/*
 * Callback with empty success and error handlers, so a subclass overrides only the one it needs.
 */
package com.cybezo.network.scene.target;

import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

public class SimpleNetCallBack<T> implements NetCallBack<T> {
    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(NetworkException exception) {

    }
}
