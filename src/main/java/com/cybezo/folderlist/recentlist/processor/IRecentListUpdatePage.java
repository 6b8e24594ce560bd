/*
 * Callback a page implements so the recent-list presenter can make it redraw.
 */
package com.cybezo.folderlist.recentlist.processor;

public interface IRecentListUpdatePage {
    void refresh();
}
