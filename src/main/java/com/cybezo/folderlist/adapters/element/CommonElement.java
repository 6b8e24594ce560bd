/*
 * Data for one simple settings-style row, drawn by CommonElementDelegate, which reads every field
 * on each bind.
 */
package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A simple row: an optional icon (-1 = none), a title, and either a check box (checkable, with
 * isChecked) or a right arrow. height is the row height in pixels (0 = the layout's own).
 */
public class CommonElement implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public int icon = -1;
    public boolean checkable;
    public boolean isChecked;
    public boolean arrowVisible;
    /**
     * The constructor never sets it, so it stays 0 and the layout height applies unless a caller
     * assigns a value.
     */
    public int height;

    public CommonElement(String title, int icon, boolean checkable, boolean arrowVisible) {
        this.title = title;
        this.icon = icon;
        this.checkable = checkable;
        this.arrowVisible = arrowVisible;
    }
}
