/*
 * Adapts the engine's one-argument onSuccess/onError to two-argument handlers that also get a
 * ResponseInfo built per call: success with a null exception, or failure carrying the exception
 * received. Subclasses must implement onRequestSuccess; onRequestFailure has a default.
 */
package com.cybezo.network.scene;

import android.content.Context;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;

/**
 * NetCallBack whose failures, unless onRequestFailure is overridden, go to the usual error
 * handling of the page (when the context is one).
 */
public abstract class DefaultCallback<T> implements NetCallBack<T> {
    protected final Context context;

    public DefaultCallback(Context context) {
        this.context = context;
    }

    public abstract void onRequestSuccess(T result, ResponseInfo responseInfo);

    /**
     * Does nothing when the context is not a BasePageInterface or the exception is null, so a
     * non-network failure is dropped unless a subclass overrides this.
     */
    public void onRequestFailure(NetworkException exception, ResponseInfo responseInfo) {
        if (context instanceof BasePageInterface && exception != null) {
            ((BasePageInterface) context).handleError(exception, null);
        }
    }

    @Override
    public void onSuccess(T result) {
        onRequestSuccess(result, new ResponseInfo(true, null));
    }

    @Override
    public void onError(NetworkException exception) {
        onRequestFailure(exception, new ResponseInfo(false, exception));
    }
}
