/*
 * Immutable description of one action bar icon; the three public constructors fill in defaults for
 * the parts they omit and all hand over to the private one.
 */
package com.cybezo.actionbar.actions;

/**
 * One icon button of the action bar: its image (and the image shown while disabled, -1 for
 * none), its action, and a tag that names it (also used as its content description).
 */
public class ActionIconBeen {
    public final int iconRes;
    /**
     * -1 means no separate disabled image; only the second public constructor sets another value.
     */
    public final int disabledIconRes;
    public final Action action;
    public final String tag;
    /**
     * Null unless the containers constructor was used, so callers must check it before calling
     * contains.
     */
    public final ActionButtonContainers containers;

    public ActionIconBeen(int iconRes, Action action, String tag) {
        this(iconRes, -1, null, action, tag);
    }

    public ActionIconBeen(int iconRes, int disabledIconRes, Action action, String tag) {
        this(iconRes, disabledIconRes, null, action, tag);
    }

    public ActionIconBeen(int iconRes, ActionButtonContainers containers, Action action, String tag) {
        this(iconRes, -1, containers, action, tag);
    }

    /**
     * The parameter order here differs from the public constructors, with containers placed before
     * action.
     */
    private ActionIconBeen(int iconRes, int disabledIconRes, ActionButtonContainers containers, Action action, String tag) {
        this.iconRes = iconRes;
        this.disabledIconRes = disabledIconRes;
        this.containers = containers;
        this.action = action;
        this.tag = tag;
    }
}
