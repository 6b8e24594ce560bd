/*
 * Reads the fragment's multiSelectManager and eventProcessor fields at tap time, so changes to
 * them between taps take effect.
 */
package com.cybezo.department.space;

import android.view.View;

import com.cybezo.model.item.BaseItem;

import adapterdelegates.ItemClickListener;

/**
 * A long press (or the "more" icon) on a file or folder opens its item menu, except in select mode.
 */
class ItemLongClickHandler implements ItemClickListener<BaseItem> {
    final DepartmentSpaceFolderListFragment fragment;

    ItemLongClickHandler(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, BaseItem item, int position) {
        // A null multiSelectManager counts as not selecting, so the menu still opens.
        if (fragment.multiSelectManager == null || !fragment.multiSelectManager.getMultiSelectPresenter().isSelectMode())
            fragment.eventProcessor.showItemMenu(item);
    }
}
