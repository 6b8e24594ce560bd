/*
 * A plain data holder for one title row; its public fields may be changed after construction.
 */
package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * Section title row, drawn by TitleElementDelegate. The colors are -1 for "keep the default";
 * actionText (optional) shows a tappable operate area on the right with an arrow icon.
 */
public class TitleElement implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    public enum ArrowDirection {
        none, right, down
    }

    public String text;
    public int bgcolor = -1;
    public int titleColor = -1;
    public String actionText;
    /**
     * Boxed, so it can be null for "no color", unlike the -1 used by the int colors.
     */
    public Integer actionTextColor;
    public ArrowDirection arrowDirection = ArrowDirection.right;
    public boolean dividerVisible = true;

    /**
     * The colors stay -1, the arrow points right and the divider shows.
     */
    public TitleElement(String text) {
        this.text = text;
    }

    public TitleElement(int bgcolor, int titleColor, String text) {
        this.bgcolor = bgcolor;
        this.titleColor = titleColor;
        this.text = text;
    }
}
