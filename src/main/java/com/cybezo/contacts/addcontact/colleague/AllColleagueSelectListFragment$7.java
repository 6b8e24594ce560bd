package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.model.department.Department;

class AllColleagueSelectListFragment$7 implements ItemClickListener<Department> {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$7(AllColleagueSelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Department data, int position) {
        // Opens a nested picker for the department and passes allowMultiple and filterMe, so the
        // child list follows the same selection rules.
        FragmentRedirector.openColleagueSelect(fragment, data, true, false, fragment.allowMultiple, fragment.filterMe);
    }
}
