/*
 * Puts a single search-box row on the home list; tapping it opens file search with no space
 * location, so the search is not tied to a folder.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * 首页搜索框
 */
public class HomeSearchFragment extends BaseMixedListDataFragment {

    /**
     * Position is ignored because getCount reports one row; a new element with the search hint is
     * built on each call.
     */
    @Override
    public Object getItem(int position) {
        return new SearchElement(getString(R.string.search_files));
    }

    @Override
    protected String getPageName() {
        return HomeSearchFragment.class.getSimpleName();
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        delegates.add(searchElementDelegate);
        // The listener is attached after the delegate is registered. On a click, this fragment is
        // cast to BasePageInterface for the redirector.
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement data, int position) {
                CybezoRedirector.openFileSearch((BasePageInterface) HomeSearchFragment.this, (SpaceLocation) null);
            }
        });

    }

    @Override
    public int getCount() {
        return 1;
    }

}
