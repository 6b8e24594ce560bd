/*
 * Carries either loaded data or the NetworkException that stopped the load; success only means no
 * exception was set, so data may still be null.
 */
package com.cybezo.framework.mvp;

import com.cybezo.network.NetworkException;

public class ResultBundle<T> {

    private T data;

    private NetworkException exception;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public NetworkException getException() {
        return exception;
    }

    public void setException(NetworkException exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
