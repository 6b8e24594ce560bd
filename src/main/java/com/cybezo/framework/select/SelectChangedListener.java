/*
 * Callback without arguments; listeners read the new selection themselves.
 */
package com.cybezo.framework.select;

/**
 * Told by SelectManager after the selection has changed.
 */
public interface SelectChangedListener {
    void onSelectChanged();
}
