/*
 * Data for a spacer row between list sections. DividerElementDelegate reads it on every bind to
 * size the band and to place or hide its line.
 */
package com.cybezo.folderlist.adapters.element;

import java.io.Serializable;

/**
 * A gap between list sections: an empty band of {@code height} pixels (0 = the default gap of
 * DividerElementDelegate) with an optional thin line at its bottom, inset by the margins.
 */
public class DividerElement implements Serializable {

    private static final long serialVersionUID = 1L;

    public int height;
    public int marginLeft;
    public int marginRight;
    /**
     * True by default, so the no-argument constructor and the constructor that takes margins both
     * show the line.
     */
    public boolean lineVisible = true;

    public DividerElement() {
    }

    public DividerElement(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public DividerElement(int height, boolean lineVisible) {
        this.height = height;
        this.lineVisible = lineVisible;
    }

    /**
     * Margins are in pixels and inset the line from the left and right of the band.
     */
    public DividerElement(int height, int marginLeft, int marginRight) {
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }
}
