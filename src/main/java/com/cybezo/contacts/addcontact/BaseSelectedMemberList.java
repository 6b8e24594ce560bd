/*
 * Shows an editable list of already picked members, with a search row always at the top. Members
 * listed in "disable_list" are removed from the shown list and marked disabled in the
 * SelectManager. Ticking a row in the SelectManager marks it for removal: getSelectedUsers returns
 * the shown members minus the ticked ones. Every tick redraws the rows and re-runs setupActionBar.
 * Subclasses supply the row delegates and may replace createSelectManager, including returning
 * null.
 */
package com.cybezo.contacts.addcontact;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of the members picked so far (extra "selected_list"; "disable_list" are fixed ones),
 * led by a search row. Subclasses decide how a row is dropped from the list; commitSelection()
 * returns RESULT_OK with the members that stay under "selected_list".
 */
public abstract class BaseSelectedMemberList extends BaseActionBarActivity implements SelectManageInterface {

    /**
     * The rows of the page.
     */
    public class MemberList {
        /**
         * Holds a mixed row list of one SearchElement followed by Users, so members sit one
         * position below their index in selectedUsers.
         */
        private final ListDelegationAdapter<Serializable> adapter = new ListDelegationAdapter<>();

        void show(List<User> users) {
            List<Serializable> rows = new ArrayList<>();
            // The search row is always added, so the adapter is never empty even when no members
            // are given.
            rows.add(new SearchElement(getString(R.string.search_members)));
            if (users != null) {
                rows.addAll(users);
            }
            adapter.setItems(rows);
            // The empty hint depends on the members only, not on the search row; it requires
            // emptyView to exist before the first show call.
            emptyView.setVisibility(users == null || users.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /**
         * Redraws the rows, e.g. after the picks changed.
         */
        public void refresh() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The members currently shown; a later setSelectedUsers call replaces the whole list.
     */
    protected ArrayList<User> selectedUsers = new ArrayList<>();
    private SelectManager selectManager;
    private MemberList memberList;
    private TextView emptyView;

    protected abstract void setupDelegates(ListDelegationAdapter delegationAdapter);

    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    public String getPageTitle() {
        return getTag();
    }

    public boolean setupActionBar() {
        return true;
    }

    @Override
    public boolean onContentReady() {
        return setupActionBar();
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    public MemberList getMemberList() {
        return memberList;
    }

    /**
     * Shows these members.
     */
    protected void setSelectedUsers(ArrayList<User> selectedUsers) {
        // Null becomes an empty list, so the rows then hold only the search row and the empty hint
        // shows.
        this.selectedUsers = selectedUsers != null ? selectedUsers : new ArrayList<User>();
        memberList.show(this.selectedUsers);
    }

    /**
     * The SelectManager of the page; by default nothing is picked at first, and every change
     * redraws the rows and the action bar.
     */
    @SuppressWarnings("unchecked")
    protected SelectManager createSelectManager(ArrayList<User> selectedUsers) {
        SelectManager manager = new SelectManager<>();
        // Also stores the members, so selectedUsers is set before setSelectedUsers runs.
        this.selectedUsers = selectedUsers != null ? selectedUsers : new ArrayList<User>();
        // Starts with nothing ticked, so by default every shown member stays until the user ticks
        // it.
        manager.setSelectedItems(new ArrayList<User>());
        manager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                getMemberList().refresh();
                // Re-running setupActionBar lets a subclass reflect the new tick count in its bar.
                setupActionBar();
            }
        });
        return manager;
    }

    /**
     * The members that stay: by default those not ticked in the SelectManager (ticked rows are the
     * ones to drop).
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<User> getSelectedUsers() {
        // Works on a copy, so selectedUsers itself is left unchanged. Example: shown [A, B, C]
        // with B ticked returns [A, C]. The removal uses equals, and without a manager every shown
        // member is returned.
        ArrayList<User> result = new ArrayList<>(selectedUsers);
        if (selectManager != null) {
            result.removeAll(selectManager.getSelectedItems(true));
        }
        return result;
    }

    public void commitSelection() {
        Intent data = new Intent();
        data.putExtra("selected_list", getSelectedUsers());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<User> users = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");
        ArrayList<User> disabled = (ArrayList<User>) getIntent().getSerializableExtra("disable_list");
        // Removes the disabled members from a copy, so the intent's own list is left unchanged.
        // When there is no disabled list, the members are used as given.
        if (users != null && disabled != null) {
            users = new ArrayList<>(users);
            users.removeAll(disabled);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.page_background_default));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        String hint = getIntent().getStringExtra("empty_text_hint");
        // A caller can replace the empty text through "empty_text_hint"; a null or empty hint
        // falls back to the default.
        emptyView.setText(TextUtils.isEmpty(hint) ? getString(R.string.no_content) : hint);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        memberList = new MemberList();
        // Delegates are registered before the adapter is attached, so the first layout can already
        // bind every row type.
        setupDelegates(memberList.adapter);
        recyclerView.setAdapter(memberList.adapter);
        // The manager is created before setSelectedUsers because show() triggers binding, which
        // can read the selection.
        selectManager = createSelectManager(users != null ? users : new ArrayList<User>());
        setSelectedUsers(users);
        // A subclass may return no manager. In that case the disabled list is not applied, and
        // getSelectedUsers returns every shown member.
        if (selectManager != null) {
            selectManager.setDisabledItems(disabled);
        }
    }
}
