/*
 * Makes the department member rows checkable for selection, shows the header according to a
 * constructor flag and leaves each contact's state to getContactType in a subclass. Its member
 * delegate sends taps to contactClickListener, check changes to checkedChangeListener and taps on
 * disabled contacts to selectClickListener.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.user.Contact;
import com.cybezo.utils.SettingProvider;

public abstract class DepartmentChildrenAndMembersSelectAdapter extends DepartmentChildrenAndMembersAdapter {


    private boolean showHeader;

    /**
     * showHeader is assigned after super(context), which is enough because showsHeader is read
     * only when setupAdapter creates the member delegate.
     */
    public DepartmentChildrenAndMembersSelectAdapter(Context context, boolean showHeader) {
        super(context);
        this.showHeader = showHeader;
    }

    /**
     * The returned value becomes the member delegate's getContactState for the row.
     */
    protected abstract int getContactType(Contact contact);

    ItemCheckedChangeListener<Contact> checkedChangeListener;

    ItemClickListener<Contact> selectClickListener;

    public void setCheckedChangeListener(ItemCheckedChangeListener<Contact> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        return new DepartmentMemberItemDelegate(context, SettingProvider.getCurrentUser(context), isCheckable(), showsHeader()) {
            @Override
            protected int getContactState(Contact contact) {
                return getContactType(contact);
            }

            @Override
            public void onItemClick(View view, Contact contact, int position) {
                if (contactClickListener != null)
                    contactClickListener.onItemClick(view, contact, position);
            }

            @Override
            public void onItemCheckedChange(View view, Contact contact, int position, boolean checked) {
                if (checkedChangeListener != null)
                    checkedChangeListener.onItemCheckedChange(view, contact, position, checked);
            }

            // Taps on disabled contacts go to selectClickListener, never to contactClickListener.
            @Override
            public void onContactDisabledClick(View view, Contact contact, int position) {
                if (selectClickListener != null)
                    selectClickListener.onItemClick(view, contact, position);
            }
        };
    }

    public void setSelectClickListener(ItemClickListener<Contact> selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    @Override
    protected boolean isCheckable() {
        return true;
    }

    @Override
    protected boolean showsHeader() {
        return showHeader;
    }
}
