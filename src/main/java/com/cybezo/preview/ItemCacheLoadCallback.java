/*
 * PreviewBrowserActivity's implementation posts showItems to the UI thread.
 */
package com.cybezo.preview;

/**
 * The list of files to page through is ready (restored, passed in, or read from the local cache).
 */
interface ItemCacheLoadCallback {

    void onItemsLoaded();
}
