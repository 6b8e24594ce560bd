package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.model.department.Department;

class AllColleagueSelectListFragment$8 implements ItemClickListener<Department> {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$8(AllColleagueSelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Department item, int position) {
        // A root department opens no nested picker and only shows the manage view's progress. Any
        // other department opens a child picker with the same allowMultiple and filterMe.
        if (item.isRoot()){
            fragment.manageView.showProgress();
        }else {
            FragmentRedirector.openColleagueSelect(fragment, item, true, false, fragment.allowMultiple, fragment.filterMe);
        }

    }
}
