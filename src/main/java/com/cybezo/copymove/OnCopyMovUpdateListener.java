package com.cybezo.copymove;

import com.cybezo.folderselect.SpaceLocation;

/**
 * Callback for copy and move results; items holds type-id strings in the form made by
 * ItemOperatorHelper.toItemKeys.
 */
public interface OnCopyMovUpdateListener {
    /**
     * item 移动完成
     */
    void onItemsMoved(SpaceLocation space, String[] items);

    /**
     * item复制完成
     */
    void onItemsCopied(SpaceLocation space, String[] items);

    void onMoveFailed(Exception e);

    void onCopyFailed(Exception e);
}
