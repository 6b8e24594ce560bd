/*
 * Hosts one search fragment in a plain container. The fragment is chosen by matching the end of
 * the intent's action and gets a copy of the intent's extras as its arguments. An unknown action
 * closes the activity at once, and every close plays the same hold and fade-out transition.
 */
package com.cybezo.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.department.space.DepartmentMemberSearchTabFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderCollaberSearchTabFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.message.MessageType;
import com.cybezo.ruijie.R;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.file.FileSearchTabFragment;
import com.cybezo.search.message.MessageSearchFragment;

/**
 * The search screen. The intent's action picks what is searched: files and folders, messages,
 * colleagues, the members of a department or the collaborators of a folder. The intent's extras
 * are handed to the search page as its arguments.
 */
public class SearchActivity extends BaseActivity {

    /** The ends of the actions that CybezoRedirector sets, one for each search. */
    public static final String ACTION_FILE_FOLDER = ".action.search.file_folder";
    public static final String ACTION_MESSAGE = ".action.search.message";
    public static final String ACTION_COLLEAGUE = ".action.search.colleague";
    public static final String ACTION_DEPARTMENT_MEMBER = ".action.search.department.member";
    public static final String ACTION_FOLDER_COLLABER = ".action.search.folder.collaber";

    /**
     * Message search: one page, the message type filter of the message list.
     */
    public static class MessageSearchTabFragment extends BaseSearchTableFragment {
        @Override
        protected String getTitle() {
            return getString(R.string.search_title_message);
        }

        @Override
        protected void addSearchPage() {
            // A single, selected page under tag "message_search". Its arguments are this
            // fragment's own, which createSearchFragment filled with the intent extras plus a
            // messageType that defaults to all.
            addPage(getTitle(), "message_search", MessageSearchFragment.class, getArguments(), true);
        }
    }

    @Override
    public String getPageTitle() {
        // The class name serves as the page title.
        return SearchActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // A recreated activity keeps the page the fragment manager restores.
        if (savedInstanceState == null) {
            Fragment fragment = createSearchFragment(getIntent());
            if (fragment == null) {
                // Unknown action: there is nothing to show, so the screen closes before any
                // fragment is added.
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Returns null for an unknown action.
     */
    private Fragment createSearchFragment(Intent intent) {
        // A null action becomes empty, which matches no suffix and yields null.
        String action = intent.getAction() != null ? intent.getAction() : "";
        // Copies the extras, so adding a default messageType does not change the intent itself.
        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        Fragment fragment;
        // Matched by suffix, so the same constants work whatever prefix the action carries; the
        // checks run in order and the first match wins.
        if (action.endsWith(ACTION_FILE_FOLDER)) {
            fragment = new FileSearchTabFragment();
        } else if (action.endsWith(ACTION_MESSAGE)) {
            // An explicit messageType from the caller is kept.
            if (!args.containsKey("messageType")) {
                args.putString("messageType", MessageType.all.name());
            }
            fragment = new MessageSearchTabFragment();
        } else if (action.endsWith(ACTION_COLLEAGUE)) {
            fragment = new ContactSearchTabFragment();
        } else if (action.endsWith(ACTION_DEPARTMENT_MEMBER)) {
            fragment = new DepartmentMemberSearchTabFragment();
        } else if (action.endsWith(ACTION_FOLDER_COLLABER)) {
            fragment = new FolderCollaberSearchTabFragment();
        } else {
            return null;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the unknown-action case and the cancel from the
        // search screen.
        overridePendingTransition(R.anim.anim_activity_hold, R.anim.activity_fade_out);
    }
}
