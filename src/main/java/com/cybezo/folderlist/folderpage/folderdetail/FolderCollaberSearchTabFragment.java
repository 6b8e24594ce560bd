/*
 * Hosts the collaborator search as one page with the tabs hidden and a search-members title,
 * passing its own arguments to FolderCollaberSearchFragment so that page can read the item and
 * current collaborator.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.ruijie.R;
import com.cybezo.search.BaseSearchTableFragment;

public class FolderCollaberSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, savedInstanceState);
        // There is only one search page, so the tab strip is hidden after the base layout is
        // built.
        setTabsVisible(false);
        return view;
    }

    @Override
    protected String getPageName() {
        return FolderCollaberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_members);
    }

    @Override
    protected void addSearchPage() {
        // The same arguments bundle is forwarded so the child page finds its "ItemInfo" and
        // "collaber_current" entries.
        addPage("collaber_search", "collaber_search", FolderCollaberSearchFragment.class, getArguments(), false);
    }
}
