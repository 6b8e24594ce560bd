/*
 * Hosts the department member search in a single tab with the header hidden, titled with the
 * member search string. The fragment's own arguments, which hold the department, are handed to
 * DepartmentMemberSearchFragment.
 */
package com.cybezo.department.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.ruijie.R;
import com.cybezo.search.BaseSearchTableFragment;

public class DepartmentMemberSearchTabFragment extends BaseSearchTableFragment {
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, savedInstanceState);
        // Hidden after the base view is built, so the base setup cannot show it again.
        setHeaderVisible(false);
        return view;
    }

    @Override
    protected String getTabTag() {
        return DepartmentMemberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_members);
    }

    @Override
    protected void addSearchTab() {
        // Passes this fragment's arguments through, so the search fragment receives the
        // "department" entry.
        addTab(getString(R.string.department_member), "department_member_search", DepartmentMemberSearchFragment.class, getArguments(), false);
    }
}
