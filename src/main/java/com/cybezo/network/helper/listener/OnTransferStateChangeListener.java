/*
 * Generic callback that reports a state change for a typed source object.
 */
package com.cybezo.network.helper.listener;

public interface OnTransferStateChangeListener<T> {
    void onStateChange(T source, Object e, Object state);
}
