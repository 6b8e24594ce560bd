package com.cybezo.contacts.addcontact.group;

import android.os.Bundle;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.Group;

/**
 * Group picker built on the shared member-select list; the search bar is hidden and multi-select
 * comes from the fragment arguments.
 */
public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    boolean allowMultiple = true;

    @Override
    public void configureActionLayout(ActionLayoutManager layoutManager) {
        super.configureActionLayout(layoutManager);
        if (layoutManager != null) {
            layoutManager.setOnBackClickListener(new GroupSelectListFragmentV2$1(this));
        }
    }


    @Override
    public AddMemberPresenter<Group> createPresenter() {
        return new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(this, (BaseActivity) getActivity(), this);
    }

    @Override
    public boolean isSearchBarVisible() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to multi-select when the argument is absent, and also when there are no
            // arguments at all. Must be read before the presenter registers its delegates.
            allowMultiple = bundle.getBoolean("allowMultiple", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the selection host after the base teardown has run.
        getSelectionHost().release();
    }
}
