/*
 * Adapter that routes an ExceptionHandleCallBack failure into onFetchFailure, with empty callbacks
 * that a subclass overrides as needed.
 */
package com.cybezo.network;

/**
 * Fetch listener with empty defaults, usable wherever an ExceptionHandleCallBack is expected: a
 * reported exception arrives as onFetchFailure. A call that knows this adapter also reports its
 * result through onFetchSuccess (see NetworkManager.deleteAccount).
 */
public abstract class MFetcherListenerAdapter<T> implements ExceptionHandleCallBack {
    public static final int DEFAULT_MESSAGE_ID = 0;

    public void onFetchSuccess(int messageId, T result) {
    }

    public void onFetchFailure(int messageId, NetworkException e) {
    }

    @Override
    public boolean handleException(NetworkException exception) {
        // Every failure arriving this way carries messageId 0, and it always counts as handled,
        // since true is returned even when onFetchFailure is left empty.
        onFetchFailure(DEFAULT_MESSAGE_ID, exception);
        return true;
    }
}
