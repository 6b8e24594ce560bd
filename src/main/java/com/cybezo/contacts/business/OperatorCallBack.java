/*
 * Callback contract pairing an availability check with delivery of a load's result.
 */
package com.cybezo.contacts.business;

/**
 * Receives the result of a ContactOperatorHelper load. isAvailable() is asked before the load
 * starts, so a screen that has gone away gets no work queued.
 */
public interface OperatorCallBack<T> {

    boolean isAvailable();

    void onComplete(T result);
}
