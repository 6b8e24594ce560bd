/*
 * Swipe button handler that forwards the item and the button text untouched; the view and position
 * are ignored.
 */
package com.cybezo.department.space;

import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.item.BaseItem;

/**
 * A swipe button of a file or folder row goes to the item event processor by its text.
 */
class ItemMenuHandler implements OnSwipeMenuClickListener<BaseItem> {
    final DepartmentSpaceFolderListFragment fragment;

    ItemMenuHandler(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeMenuClick(View view, String text, BaseItem item, int position) {
        // The button's label text is the command, and eventProcessor decides what each one does.
        fragment.eventProcessor.handleItemEvent(item, text);
    }
}
