/*
 * A callback through which a page changes the title or background colour of one swipe menu button,
 * chosen by its menu position.
 */
package com.cybezo.common.swipedelegate;

/**
 * Lets a page retitle or recolour the swipe menu buttons of a row before they show.
 */
public interface IMenuHolder {
    void changeTitle(String title, int menuPosition);

    void changeBackground(int menuPosition, int color);
}
