package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Group;

/**
 * Group row delegate: a tap opens the group's member list, and the checked state is kept by the
 * fragment rather than by the delegate.
 */
class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1 extends GroupItemDelegate {
    final GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

    GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter, Context context, boolean checkable, boolean multiple) {
        super(context, checkable, multiple);
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, Group item, int position) {
        // A tap on the row body opens the group's member list, while checking is handled
        // separately through onItemCheckedChange.
        CybezoRedirector.openGroupMemberList(this.presenter.fragment.getBaseActivity(), item);
    }

    @Override
    protected boolean isSelectable(Group item) {
        return this.presenter.fragment.isSelectable(item);
    }

    @Override
    protected boolean isChecked(Group item) {
        return this.presenter.fragment.isChecked(item);
    }

    @Override
    public void onItemCheckedChange(View view, Group item, int position, boolean isChecked) {
        // The fragment holds the selection, so isChecked reads back whatever this call stores.
        this.presenter.fragment.setChecked(item, isChecked);
    }
}
