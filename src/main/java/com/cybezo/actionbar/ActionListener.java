/*
 * Base for action bar tap handlers: each instance carries a Type fixed at construction, and
 * subclasses decide in onClick whether the tap was handled.
 */
package com.cybezo.actionbar;

import android.view.View;

/**
 * Handles a tap on an action bar button; returns whether the tap was handled.
 */
public abstract class ActionListener {

    public enum Type {
        /**
         * NONE is the only value, so getType returns NONE unless null was passed to the
         * constructor.
         */
        NONE
    }

    private final Type type;

    public ActionListener(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public abstract boolean onClick(View view);
}
