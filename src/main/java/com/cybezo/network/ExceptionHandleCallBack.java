package com.cybezo.network;

/**
 * Receives the failures of the NetworkManager calls.
 */
public interface ExceptionHandleCallBack {
    /**
     * @return true when the exception was handled (shown or acted upon) by the callee
     */
    boolean handleException(NetworkException exception);
}
