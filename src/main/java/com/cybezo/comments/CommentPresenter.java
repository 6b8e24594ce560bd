package com.cybezo.comments;

import android.text.TextUtils;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * Shared part of the file and review comment presenters: the reports after sending a comment.
 */
public abstract class CommentPresenter extends BaseEventPresenter {

    public CommentPresenter(BasePageInterface page) {
        super(page);
    }

    /**
     * The comment was created, but the message about it did not reach these colleagues and groups
     * (they cannot access the item); their names are listed in a dialog.
     */
    protected void showFilteredOutReceivers(List<Contact> receivers, List<Group> groups) {
        StringBuilder names = new StringBuilder();
        if (receivers != null) {
            for (Contact contact : receivers) {
                appendName(names, contact.getName());
            }
        }
        if (groups != null) {
            for (Group group : groups) {
                appendName(names, group.getName());
            }
        }
        if (names.length() == 0) {
            return;
        }
        final String content = getString(R.string.exception_comment_invalid_mentioned_users) + "\n" + names;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                SimpleDialogBuilder.builder()
                        .setContent(content)
                        .setOkText(getString(R.string.ok))
                        .build()
                        .show(getPage().getSupportFragmentManager(), "comment_filtered_receivers");
            }
        });
    }

    /**
     * Same as showFilteredOutReceivers.
     */
    protected void showFilteredOutMessages(List<Contact> receivers, List<Group> groups) {
        showFilteredOutReceivers(receivers, groups);
    }

    private static void appendName(StringBuilder names, String name) {
        if (!TextUtils.isEmpty(name)) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(name);
        }
    }

    /**
     * Sending failed: the sending dialog closes and the error is reported.
     */
    protected void showCreateError(NetworkException e) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
            }
        });
        handleNetworkError(e);
    }
}
