/*
 * State and look of the expand/collapse toggle row. ExpandElementDelegate reads these fields on
 * every bind, and its subclass changes expand when the row is tapped.
 */
package com.cybezo.folderlist.adapters.element;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import java.io.Serializable;

/**
 * "View all (n)" / "Collapse" row under a shortened list. {@code expand} is the current state,
 * {@code count} the full number of rows; the style fields are optional (0 = default).
 */
public class ExpandElement implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean expand;
    public int count;
    /**
     * A Gravity value; 0 means centered.
     */
    public int gravity;
    @ColorInt
    public int textColor;
    @DrawableRes
    public int background;

    public ExpandElement(boolean expand, int count) {
        this.expand = expand;
        this.count = count;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    public void setBackground(@DrawableRes int background) {
        this.background = background;
    }
}
