/*
 * Opens the bottom sort menu when the header's sort control is clicked: it leaves multi-select
 * mode first, shows the menu on the fragment's activity under the tag sortDialog, and hands its
 * choices to SortMenuClickListener.
 */
package com.cybezo.department.space;

import android.view.View;

import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.framework.BaseActivity;

class SortClickListener implements View.OnClickListener {
    final DepartmentSpaceFolderListFragment fragment;

    SortClickListener(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.multiSelectManager != null)
            fragment.multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
        BottomSlidingNewDialog bottomDialog = new SlidingMenuFactory(fragment.getContext()).createSortMenu();
        // The activity cast requires the fragment to be hosted by a BaseActivity.
        bottomDialog.show((BaseActivity) fragment.getActivity(), "sortDialog");
        bottomDialog.setOnMenuItemClickListener(new SortMenuClickListener(this));
    }
}
