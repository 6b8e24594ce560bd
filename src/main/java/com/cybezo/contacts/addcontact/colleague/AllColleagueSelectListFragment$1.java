package com.cybezo.contacts.addcontact.colleague;

import android.content.Context;

import com.cybezo.department.adapter.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.model.ItemState;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.Contact;

import java.util.List;

class AllColleagueSelectListFragment$1 extends DepartmentChildrenAndMembersSelectAdapter {
    final AllColleagueSelectListFragment fragment;

    AllColleagueSelectListFragment$1(AllColleagueSelectListFragment fragment, Context context, boolean allowMultiple) {
        super(context, allowMultiple);
        this.fragment = fragment;
    }

    /**
     * Packs row state into flags: flag1 means selected, flag2 means selectable, and flag4 means
     * the limit is reached and this contact is not selected. For example, with a max of 5 and 5
     * selected, every unselected row gets flag4 and no selected row does.
     */
    @Override
    protected int getContactType(Contact contact) {
        int flag = ItemState.setFlag1(0, fragment.isContactSelected(contact));
        flag = ItemState.setFlag2(flag, fragment.isContactSelectable(contact));
        List<Contact> selected = SelectManager.getSelected(fragment, false);
        flag = ItemState.setFlag4(flag, selected.size() >= fragment.setupViews() && !selected.contains(contact));
        return flag;
    }
}
