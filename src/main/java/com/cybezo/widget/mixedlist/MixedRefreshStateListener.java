/*
 * The calls made by MixedRecyclerView pass false each time. onLoadComplete and onLoadEnableChanged
 * default to doing nothing, so an implementer needs only onRefreshComplete.
 */
package com.cybezo.widget.mixedlist;

/**
 * Told when a refresh or a load of a {@link MixedRecyclerView} has finished, and when loading more
 * becomes possible or not.
 */
public interface MixedRefreshStateListener {
    void onRefreshComplete(boolean isNeedRefresh);

    default void onLoadComplete(boolean isNeedLoad) {
    }

    default void onLoadEnableChanged(boolean enable) {
    }
}
