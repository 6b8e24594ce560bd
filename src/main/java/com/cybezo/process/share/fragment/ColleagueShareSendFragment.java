package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares with chosen colleagues: the link is open to them only and they get a message. On an
 * existing link the colleagues can be changed; the caller gets the ones added and removed.
 */
public class ColleagueShareSendFragment extends BaseShareSendFragment {

    private static final int REQUEST_SELECT = 203;

    private final ArrayList<User> originalUsers = new ArrayList<>();
    private ArrayList<User> selectedUsers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable("selected_list") != null) {
            @SuppressWarnings("unchecked")
            ArrayList<User> users = (ArrayList<User>) args.getSerializable("selected_list");
            originalUsers.addAll(users);
            selectedUsers.addAll(users);
        }
        if (savedInstanceState != null && savedInstanceState.getSerializable("selected_users") != null) {
            @SuppressWarnings("unchecked")
            ArrayList<User> users = (ArrayList<User>) savedInstanceState.getSerializable("selected_users");
            selectedUsers = users;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected_users", selectedUsers);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, savedInstanceState);
        colleagueSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMemberPresenter.openAllColleagueSelect(ColleagueShareSendFragment.this, selectedUsers, null, false, true, true);
            }
        });
        showSelectedUsers();
        return view;
    }

    private void showSelectedUsers() {
        if (colleagueText == null) {
            return;
        }
        if (selectedUsers.isEmpty()) {
            colleagueText.setText(R.string.select_at_least_one_colleague);
        } else {
            StringBuilder names = new StringBuilder();
            for (User user : selectedUsers) {
                if (!TextUtils.isEmpty(user.getName())) {
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(user.getName());
                }
            }
            colleagueText.setText(names);
        }
        viewHolder.setConfirmEnabled(canConfirm());
    }

    @Override
    protected String getConfirmText() {
        return isNewShare() ? getString(R.string.send) : getString(R.string.ok);
    }

    @Override
    protected boolean canConfirm() {
        return !selectedUsers.isEmpty();
    }

    private List<User> minus(List<User> from, List<User> users) {
        List<User> result = new ArrayList<>();
        for (User user : from) {
            boolean found = false;
            for (User other : users) {
                if (other.getId() == user.getId()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.add(user);
            }
        }
        return result;
    }

    @Override
    protected long[] getInvitedUserIds() {
        return toIds(selectedUsers);
    }

    @Override
    protected long[] getAddedUserIds() {
        return toIds(minus(selectedUsers, originalUsers));
    }

    @Override
    protected long[] getDeletedUserIds() {
        return toIds(minus(originalUsers, selectedUsers));
    }

    private ArrayList<ProcessActor> toActors(List<User> users) {
        ArrayList<ProcessActor> actors = new ArrayList<>();
        for (User user : users) {
            ProcessActor actor = new ProcessActor();
            actor.actor = user instanceof Contact ? (Contact) user : new Contact(user);
            actors.add(actor);
        }
        return actors;
    }

    @Override
    protected void onShareLinkReady(ShareProcess process) {
        finishWithResult(process, toActors(minus(selectedUsers, originalUsers)), toActors(minus(originalUsers, selectedUsers)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            selectedUsers = new ArrayList<>(EditMemberPresenter.getSelectedMembers(data.getExtras()));
            showSelectedUsers();
        }
    }
}
