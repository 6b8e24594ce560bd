package com.cybezo.actionbar.actions;

/**
 * The actions an action bar icon can stand for.
 */
public enum Action {
    add, mark, mark_read, more, scan, select, preview_open, preview_close, delete, comment, clear, view, collection, collab
}
