/*
 * Lets the user tick selected members and delete the ticked ones. createSelectManager builds an
 * empty SelectManager whose change listener refreshes the list and the action bar, and it keeps
 * the incoming users in the selectedUsers field for display. Checkbox rows for departments, groups
 * and contacts read and write their ticked state through that manager, so the manager holds the
 * items marked for deletion. The right action-bar button shows the ticked count and is enabled
 * only when the count is positive. It asks for confirmation before calling commitSelection.
 */
package com.cybezo.contacts.addcontact;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.DialogInterface;
import android.view.View;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

/**
 * selected members list;
 */
public class SelectedMemberListActivity extends BaseSelectedMemberList {
    @Override
    protected void setupDelegates(ListDelegationAdapter delegationAdapter) {
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

            @Override
            public void onItemClick(View view, SearchElement searchElement, int i) {
                // Unlike the removal screen, the search is given the full selectedUsers field, not
                // the manager's ticked items. It is registered under the tag
                // "colleague_selected_edit".
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold
                                , R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                        .add(android.R.id.content, SelectedMemberSearch.newInstance(activity.selectedUsers
                                        , activity.getString(R.string.search_members), false, true)
                                , "colleague_selected_edit")
                        .addToBackStack(null)
                        .commit();
            }
        });
        delegationAdapter.addDelegate(delegate);

        // Each anonymous delegate checks its rows through getSelectManager, so ticking a row
        // updates the manager. The manager's listener then refreshes the list and rebuilds the
        // action bar with the new count.
        delegationAdapter.addDelegate(new DepartmentItemDelegate(getContext(), true, true) {
            private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

            @Override
            public void onItemChecked(View view, Department data, int position, boolean checked) {
                activity.getSelectManager().updateSelected(data, checked);
            }

            @Override
            protected boolean isChecked(Department department) {
                return activity.getSelectManager().isItemSelected(department);
            }

        });
        delegationAdapter.addDelegate(new GroupItemDelegate(getContext(), true, true) {
            private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

            @Override
            public void onItemCheckedChange(View view, Group data, int position, boolean checked) {
                activity.getSelectManager().updateSelected(data, checked);
            }

            @Override
            protected boolean isChecked(Group group) {
                return activity.getSelectManager().isItemSelected(group);
            }
        });
        delegationAdapter.addDelegate(new ContactItemDelegate(getContext(), true, true) {
            private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

            @Override
            public void onItemChecked(View view, Contact data, int position, boolean checked) {
                activity.getSelectManager().updateSelected(data, checked);
            }

            @Override
            protected boolean isChecked(Contact contact) {
                return activity.getSelectManager().isItemSelected(contact);
            }
        });
    }

    @Override
    protected void setSelectedUsers(ArrayList<User> selectedUsers) {
        // The argument is ignored. The base always receives the list that createSelectManager
        // stored in the selectedUsers field.
        super.setSelectedUsers(this.selectedUsers);
    }

    @Override
    protected SelectManager createSelectManager(ArrayList<User> selectedUsers) {
        SelectChangedListener selectChangedListener = new SelectChangedListener() {
            private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

            @Override
            public void onSelectChanged() {
                activity.getMemberList().refresh();
                activity.setupActionBar();
            }
        };
        // The manager starts with nothing ticked, so every row first shows unchecked and the
        // delete count starts at 0.
        SelectManager selectManager = new SelectManager<>();
        selectManager.setSelectChangedListener(selectChangedListener);
        // The field is assigned before the listener fires below, so the refresh it triggers can
        // already use the incoming users.
        this.selectedUsers = selectedUsers;
        //refresh action bar and element
        selectChangedListener.onSelectChanged();
        return selectManager;
    }

    @Override
    public String getTag() {
        // Class.toString yields "class com.cybezo.contacts.addcontact.SelectedMemberListActivity",
        // prefix included.
        return SelectedMemberListActivity.class.toString();
    }

    @Override
    public boolean setupActionBar() {
        int selectedCount = getSelectManager() != null ? getSelectManager().getSelectedCount() : 0;
        // With 3 rows ticked, the right button reads delete(3) and is enabled. With none ticked,
        // it reads plain delete and is disabled.
        com.cybezo.actionbar.ActionLayoutManager.Params params = com.cybezo.actionbar.ActionLayoutManager.Params.builder().setTitle(
                getString(R.string.delete_user))
                .setLeftText(getString(R.string.close))
                .setLeftClickListener(new View.OnClickListener() {
                    private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

                    @Override
                    public void onClick(View v) {
                        activity.supportFinishAfterTransition();
                        CybezoAnimationUtils.overrideExitAnimation(activity);
                    }
                })
                .setRightText(getString(R.string.delete) + (selectedCount > 0 ? String.format("(%1$d)", selectedCount) : ""))
                .setRightClickListener(new View.OnClickListener() {
                    private final SelectedMemberListActivity activity = SelectedMemberListActivity.this;

                    @Override
                    public void onClick(View v) {
                        SimpleDialogBuilder.builder()
                                .setContent(activity.getString(R.string.confirm_delete_selected))
                                .setOkText(activity.getString(R.string.delete))
                                .setCancelText(activity.getString(R.string.ask_next))
                                .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button commits the deletion. The
                                        // cancel button (ask_next) just closes the dialog and
                                        // leaves the ticks unchanged.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                            activity.commitSelection();
                                        else dialog.dismiss();
                                    }
                                })
                                .build()
                                .show(activity.getSupportFragmentManager(), "sure_delete_selected");
                    }
                }).build();
        this.getActionLayoutManager().setParams(params);
        // This is rerun on every selection change, so the enabled state always matches the current
        // ticked count.
        getActionLayoutManager().setRightEnabled(selectedCount > 0);
        return true;
    }

}
