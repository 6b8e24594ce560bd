/*
 * Callback base for API calls, reporting success through onSuccess and failure through onError.
 */
package com.cybezo.network.base;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

/**
 * Result callback of an API call. It also serves where an ExceptionHandleCallBack is expected:
 * a reported exception goes to onError.
 */
public abstract class ApiCallback implements ExceptionHandleCallBack {

    public abstract void onSuccess(Object result);

    public abstract void onError(Exception e);

    @Override
    public boolean handleException(NetworkException exception) {
        // Always returns true, so every exception counts as handled once onError has received it.
        onError(exception);
        return true;
    }
}
