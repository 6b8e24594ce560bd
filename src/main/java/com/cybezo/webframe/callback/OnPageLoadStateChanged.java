/*
 * Listener for a WebPage load: onLoadStart when a page starts, onTitleReceived whenever a title
 * arrives, then onTitleChanged followed by onLoadFinish when the page finishes.
 */
package com.cybezo.webframe.callback;

/**
 * Load progress of a WebPage. All methods run on the UI thread.
 */
public interface OnPageLoadStateChanged {
    void onLoadStart();

    /**
     * The page has reported its document title.
     */
    void onTitleReceived(String title);

    /**
     * A page finished loading (the history may have changed); carries the current title.
     */
    void onTitleChanged(String title);

    void onLoadFinish();
}
