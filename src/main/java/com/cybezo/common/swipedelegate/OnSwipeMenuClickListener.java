/*
 * A click callback for swipe menu buttons, generic over the row's item type so the handler
 * receives the item already typed.
 */
package com.cybezo.common.swipedelegate;

import android.view.View;

/**
 * Told which swipe menu button (by its text and id) was tapped on the row of an item.
 */
public interface OnSwipeMenuClickListener<T> {
    void onSwipeMenuClick(View view, String menuText, T item, int position);
}
