/*
 * Builds a full-screen list of a group's members in code, loads them once from the group member
 * API on the task pool, and puts them into the adapter on the UI thread. The group comes from the
 * intent in onCreate; without it the activity closes before any request. A spinner shows until the
 * load ends either way, and the empty text appears only when a successful load returns no members.
 */
package com.cybezo.contacts.detail.group;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.delegate.GroupContactItemDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * The members of a group (extra "groupinfo"); a tap opens a member's detail.
 */
public class GroupMemberListActivityV2 extends BaseActionBarActivity {

    /**
     * Read from the "groupinfo" extra in onCreate; null makes loadMembers finish the activity.
     */
    private Group group;
    /**
     * One adapter for the activity's lifetime; setItems replaces its rows.
     */
    private final ListDelegationAdapter<Serializable> adapter = new ListDelegationAdapter<>();
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public String getPageTitle() {
        return GroupMemberListActivityV2.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        // Falls back to the groups label while group is null.
        String title = group != null ? group.getName() : getString(R.string.search_groups);
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(title).build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getIntent().getSerializableExtra("groupinfo");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.page_background_default));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        // Children are layered in add order: the list, then the empty text over it, then the
        // centred spinner on top, which starts visible.
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(this);
        emptyView.setText(R.string.no_content);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // Each bound row gets a new click listener holding its own contact, so a recycled view
        // opens the member it now shows.
        adapter.addDelegate(new GroupContactItemDelegate(this) {
            @Override
            protected void bindGroupContact(final GroupContact contact, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
                super.bindGroupContact(contact, position, holder, payloads);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.openContactDetail(GroupMemberListActivityV2.this, contact, 0);
                    }
                });
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        // Without a group there is nothing to request, so the screen closes.
        if (group == null) {
            finish();
            return;
        }
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.GroupMemberListBundle>() {
            @Override
            protected DataTypes.GroupMemberListBundle doWork(ProcessParam param) throws NetworkException {
                // Runs on the task pool, off the UI thread, and blocks until the request returns
                // or throws NetworkException.
                return NetEngine.get().request(GroupApi.getGroupMembers(group.getId(), false, null)).execute();
            }

            @Override
            protected void onError(final Exception e) {
                // Views are touched only inside runOnUiThread, since these callbacks are not
                // assumed to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // Only network errors reach handleError; any other failure just stops the
                        // spinner and leaves the list and empty text hidden.
                        if (e instanceof NetworkException) {
                            handleError((NetworkException) e);
                        }
                    }
                });
            }

            @Override
            protected void onPostResult(ProcessParam param, final DataTypes.GroupMemberListBundle result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // A null result or a null user list counts as no members, which shows the
                        // empty text.
                        List<GroupContact> users = result != null && result.users != null ? result.users : new ArrayList<GroupContact>();
                        adapter.setItems(users);
                        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }
}
