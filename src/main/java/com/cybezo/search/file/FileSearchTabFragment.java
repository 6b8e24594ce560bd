/*
 * Search page for files that shows one or two tabs, each hosting FileSearchFragment. onCreate
 * reads a serialized SpaceLocation from the arguments. When that location carries a folder item, a
 * current-folder tab, given the page's own arguments, is added before the all-folders tab, and the
 * tab bar is shown. Otherwise only the all-folders tab is added, with an empty Bundle, and the tab
 * bar is hidden.
 */
package com.cybezo.search.file;

import android.os.Bundle;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.ruijie.R;
import com.cybezo.search.BaseSearchTableFragment;

/**
 * 文件类搜索结果
 */
public class FileSearchTabFragment extends BaseSearchTableFragment {

    private SpaceLocation spaceLocation;

    /**
     * True only when the arguments supplied a location with a folder item. Both the tab list and
     * the tab bar visibility depend on it, so onCreate must have read the arguments first.
     */
    private boolean hasFolderItem() {
        return spaceLocation != null && spaceLocation.folderItem != null;
    }

    @Override
    protected android.view.View onCreateView(android.view.LayoutInflater inflater, android.os.Bundle savedInstanceState) {
        android.view.View rootView = super.onCreateView(inflater, savedInstanceState);
        setTabLayoutVisible(hasFolderItem());
        return rootView;
    }

    @Override
    protected String getFragmentTag() {
        return FileSearchTabFragment.class.toString();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_files);
    }

    @Override
    public boolean isSearchOnline() {
        return false;
    }

    @Override
    protected void addTabs() {
        if (hasFolderItem()) {
            addTab(getString(R.string.current_folder), FileSearchFragment.TAG.thisFolder.getValue(), FileSearchFragment.class, getArguments());
        }
        addTab(getString(R.string.menu_all_folder), FileSearchFragment.TAG.allFolder.getValue(), FileSearchFragment.class, new Bundle(), true);

    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceLocation = (SpaceLocation) getArguments().getSerializable("spaceLocation");
        }
    }

}
