/*
 * Opens file search when the search header row is tapped, first leaving multi-select mode if the
 * fragment has a parent manager.
 */
package com.cybezo.department.space;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;

class SearchClickListener implements ItemClickListener<SearchElement> {
    final DepartmentSpaceFolderListFragment fragment;

    SearchClickListener(DepartmentSpaceFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, SearchElement item, int position) {
        if (fragment.multiSelectManager != null)
            fragment.multiSelectManager.getMultiSelectPresenter().setSelectMode(false);
        // No space location is passed; the cast only gives the null argument a type.
        CybezoRedirector.openFileSearch((BasePageInterface) fragment, (SpaceLocation) null);
    }
}
