/*
 * An immutable outcome record. DefaultCallback creates one for each call, with a null exception on
 * success and the received exception on failure.
 */
package com.cybezo.network.scene;

import com.cybezo.network.NetworkException;

/**
 * How a scene request ended: successfully, or with the given exception.
 */
public class ResponseInfo {
    private final boolean success;
    private final NetworkException exception;

    public ResponseInfo(boolean success, NetworkException exception) {
        this.success = success;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public NetworkException getException() {
        return exception;
    }
}
