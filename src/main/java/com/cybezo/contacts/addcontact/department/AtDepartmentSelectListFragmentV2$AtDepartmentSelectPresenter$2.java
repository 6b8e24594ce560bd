package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

/**
 * Click handler for the search row; it opens department search on the host.
 */
class AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$2 implements ItemClickListener<SearchElement> {
    final AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter presenter;

    AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter$2(AtDepartmentSelectListFragmentV2$AtDepartmentSelectPresenter tmp) {
        presenter = tmp;
    }

    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        // The host may not implement the search view, in which case the tap does nothing.
        if (presenter.fragment.searchManageView != null) {
            presenter.fragment.searchManageView.openSearch(ContactType.department);
        }
    }
}
