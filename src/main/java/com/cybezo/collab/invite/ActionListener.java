/*
 * Callback for rows: onAction gets the action code and that row's item.
 */
package com.cybezo.collab.invite;

/**
 * Told that an action (a delegate's own code; 0 is a tap on the row) was taken on an item.
 */
public interface ActionListener<T> {
    int ACTION_CLICK = 0;

    void onAction(int action, T data);
}
