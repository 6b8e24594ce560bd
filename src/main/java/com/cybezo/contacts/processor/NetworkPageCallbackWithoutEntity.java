/*
 * Turns OperatorCallBack's single onComplete into success and failure callbacks by null-checking
 * the result; subclasses must supply netWorkSuccess.
 */
package com.cybezo.contacts.processor;

import com.cybezo.contacts.business.OperatorCallBack;

/**
 * An OperatorCallBack for loads that do not outlive a page: always available, and it hands a
 * non-null result to netWorkSuccess (a null result means the load failed).
 */
public abstract class NetworkPageCallbackWithoutEntity<T> implements OperatorCallBack<T> {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onComplete(T result) {
        if (result != null) {
            netWorkSuccess(result);
        } else {
            netWorkFailed();
        }
    }

    public abstract void netWorkSuccess(T result);

    /**
     * Does nothing unless overridden, so a failed load is silent by default.
     */
    public void netWorkFailed() {
    }
}
