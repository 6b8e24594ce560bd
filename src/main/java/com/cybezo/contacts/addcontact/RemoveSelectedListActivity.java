/*
 * Shows the members chosen so far so the user can drop some before saving. setupDelegates
 * registers a search row plus department, group and contact rows. A delete button on any of those
 * rows removes the item from the select manager, and tapping the row body opens that item's own
 * screen. The search row overlays a search fragment over the current selection. The action bar
 * offers Close, which exits with an animation, and Save, which calls the inherited
 * commitSelection. onCreate loads the incoming selectedUsers into the select manager once the base
 * activity has been created.
 */
package com.cybezo.contacts.addcontact;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.util.ArrayList;

/**
 * Edit selected members list;
 */
public class RemoveSelectedListActivity extends BaseSelectedMemberList {
    @Override
    protected void setupDelegates(ListDelegationAdapter delegationAdapter) {
        // The search row takes its items from the select manager at tap time, not from the
        // original selectedUsers list, so any rows deleted so far are already left out of the
        // search.
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

            @Override
            public void onItemClick(View view, SearchElement searchElement, int i) {
                // The fragment is added over android.R.id.content, not swapped in, so the list
                // stays underneath. The four animations run in order: enter, exit, pop-enter,
                // pop-exit. The search slides up from the bottom while the list holds still, and
                // it slides back down when Back pops the back-stack entry. The tag
                // "colleague_selected_remove" lets the fragment be found again by name.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold
                                , R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                        .add(android.R.id.content, SelectedMemberSearch.newInstance(activity.getSelectManager().getSelectedItems(true)
                                        , activity.getString(R.string.search_members), true, true)
                                , "colleague_selected_remove")
                        .addToBackStack(null)
                        .commit();
            }
        });
        delegationAdapter.addDelegate(delegate);

        // One listener instance is shared by the department, group and contact delegates. Deleting
        // any row only marks that item unselected in the select manager. Nothing is saved until
        // Save calls commitSelection.
        OnDeleteButtonClickListener onDeleteButtonClickListener = new OnDeleteButtonClickListener() {
            private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

            @Override
            public void onDeleteClick(User user) {
                activity.getSelectManager().updateSelected(user, false);
            }
        };

        // Tapping the body of a row, as opposed to its delete button, navigates away. Departments
        // open their member list, groups open their member list, and contacts open the contact
        // detail screen.
        RemoveableDepartmentItemDelegate departmentDelegate = new RemoveableDepartmentItemDelegate(this);
        departmentDelegate.setOnDeleteButtonClickListener(onDeleteButtonClickListener);
        departmentDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

            @Override
            public void onItemClick(View view, Department department, int i) {
                CybezoRedirector.openDepartmentList(activity, department, false);
            }
        });
        delegationAdapter.addDelegate(departmentDelegate);

        RemoveableGroupItemDelegate groupDelegate = new RemoveableGroupItemDelegate(this);
        groupDelegate.setOnDeleteButtonClickListener(onDeleteButtonClickListener);
        groupDelegate.setOnItemClickListener(new ItemClickListener<Group>() {
            private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

            @Override
            public void onItemClick(View view, Group group, int i) {
                CybezoRedirector.openGroupMemberList(activity, group);
            }
        });
        delegationAdapter.addDelegate(groupDelegate);

        RemoveableContactItemDelegate contactDelegate = new RemoveableContactItemDelegate(this);
        contactDelegate.setOnDeleteButtonClickListener(onDeleteButtonClickListener);
        contactDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

            @Override
            public void onItemClick(View view, Contact contact, int i) {
                CybezoRedirector.openContactDetail(activity, contact, 0);
            }
        });
        delegationAdapter.addDelegate(contactDelegate);
    }

    @Override
    public String getTag() {
        // Class.toString prefixes "class ", so the tag reads "class
        // com.cybezo.contacts.addcontact.RemoveSelectedListActivity", not the simple name.
        return RemoveSelectedListActivity.class.toString();
    }

    @Override
    public boolean setupActionBar() {
        int selectedCount = getSelectManager() != null ? getSelectManager().getSelectedCount() : 0;
        // Close discards pending removals by finishing the activity. Save hands the current
        // select-manager state to commitSelection.
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().setTitle(
                getString(R.string.selected_member))
                .setLeftText(getString(R.string.close))
                .setLeftClickListener(new View.OnClickListener() {
                    private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

                    @Override
                    public void onClick(View v) {
                        activity.supportFinishAfterTransition();
                        // The exit animation is overridden right after the finish request so the
                        // closing transition uses the app's own animation.
                        CybezoAnimationUtils.overrideExitAnimation(activity);
                    }
                })
                .setRightText(getString(R.string.save))
                .setRightClickListener(new View.OnClickListener() {
                    private final RemoveSelectedListActivity activity = RemoveSelectedListActivity.this;

                    @Override
                    public void onClick(View v) {
                        activity.commitSelection();
                    }
                })
                .build();
        this.getActionLayoutManager().setParams(params);
        return true;
    }

    @Override
    protected ArrayList<User> getSelectedUsers() {
        // Reads the live selection from the select manager, so removals made in this screen are
        // reflected.
        return getSelectManager().getSelectedItems(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the inherited setup has already run before the incoming
        // selectedUsers are pushed into the select manager.
        getSelectManager().setSelectedItems(this.selectedUsers);
    }
}
