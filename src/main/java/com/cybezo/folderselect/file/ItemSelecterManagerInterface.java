/*
 * Queries a picker page answers, so its lists can decide what may be chosen, whether navigation is
 * locked, and whether a bottom bar appears.
 */
package com.cybezo.folderselect.file;

import android.view.View;

import com.cybezo.model.item.BaseItem;

public interface ItemSelecterManagerInterface {
    boolean isItemSelectable(BaseItem item);

    boolean canSelectItem(BaseItem item,View view);

    boolean canSelectFiles();

    boolean canSelectFolders();

    boolean isNavigationLocked();

    boolean isBottomBarVisible();
}
