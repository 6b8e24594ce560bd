/*
 * The view reports its page position through setPosition, and show and hide toggle its visibility.
 */
package com.cybezo.decoder.pdf.navigation;

/**
 * The page slider of a PDF view: it follows the page shown and can be shown or hidden with the
 * toolbars.
 */
public interface ScrollHandle {

    void setPosition(int position);

    void show();

    void hide();
}
