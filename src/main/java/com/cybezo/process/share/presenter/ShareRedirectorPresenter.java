/*
 * Builds the intents that open each share screen from a caller activity, and plays the app's
 * opening transition after every launch. A new share starts in openShareChannelMenu, whose tapped
 * menu label becomes the channel passed to openShareSend. Existing links are edited in the same
 * ShareSendActivity, which then gets a "process" extra instead of an "item". Screens that hand
 * back data are started for a result with one of the public request codes, so the calling activity
 * must match those codes in its onActivityResult. Only openShareManager is started without a
 * result.
 */
package com.cybezo.process.share.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.process.share.OwnerShareInfoActivity;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.ShareManagerActivity;
import com.cybezo.process.share.ShareSendActivity;
import com.cybezo.anim.CybezoAnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the share screens: the channel menu of a new share, the send screen of one channel, the
 * detail of a share link, its settings, its text input and the list of an item's share links.
 */
public class ShareRedirectorPresenter extends Presenter {

    /** Request code of the send/settings screen; it returns "process", "added_actors", "deleted_actors". */
    public static final int REQUEST_SHARE_SETTING = 11;
    /** Request code of the text input; it returns "string". */
    public static final int REQUEST_SHARE_INPUT = 43;
    /** Request code of the share detail; it returns "process". */
    public static final int REQUEST_SHARE_INFO = 47;

    /**
     * Asks for the channel of a new share of the item, then opens the send screen for it.
     */
    public void openShareChannelMenu(final BaseActivity activity, final BaseItem item, boolean showColleague) {
        // The menu is built by SlidingMenuFactory with showColleague passed on as given; what that
        // flag changes in the menu is decided there.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(activity).createShareChannelMenu(showColleague);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean menuItem, View view, int position) {
                // The tapped entry's label text is the channel, and no colleagues are passed, so
                // the send screen starts with none selected.
                openShareSend(activity, item, menuItem.text, null);
            }
        });
        // Only the tap listener opens anything, so closing the menu without a choice opens no
        // screen.
        dialog.show(activity, "share_channel_menu");
    }

    /**
     * The send screen of one channel (its label, e.g. the "colleague" or "copy_url" text) for a new
     * link of the item; selectedUsers are the colleagues already picked, or null.
     */
    public void openShareSend(Activity activity, BaseItem item, String channel, ArrayList<User> selectedUsers) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("channel", channel);
        // The extra is put only when a list is given, so the receiving screen finds no
        // selected_list at all rather than a null value.
        if (selectedUsers != null) {
            intent.putExtra("selected_list", selectedUsers);
        }
        // Uses the same request code as the two link-setting methods, so the caller cannot tell a
        // new send from an edit by the code alone.
        activity.startActivityForResult(intent, REQUEST_SHARE_SETTING);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * The share links the current user made for the item.
     */
    public void openShareManager(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, ShareManagerActivity.class);
        intent.putExtra("item", item);
        // Plain startActivity: the manager list sends nothing back to the caller.
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * The detail of one of the user's share links.
     */
    public void redirect(Activity activity, ShareProcess process) {
        Intent intent = new Intent(activity, OwnerShareInfoActivity.class);
        intent.putExtra("process", process);
        // Its result comes back under REQUEST_SHARE_INFO and carries "process".
        activity.startActivityForResult(intent, REQUEST_SHARE_INFO);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * The settings of a link open to any holder of it (password, expiry, download); the title is
     * the channel label shown on top.
     */
    public void gotoShareLinkSetting(Activity activity, ShareProcess process, String title) {
        // Same screen as a new send, but it gets the existing process instead of an item, and no
        // selected_list.
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("channel", title);
        activity.startActivityForResult(intent, REQUEST_SHARE_SETTING);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * The settings of a link shared with chosen colleagues, who are listed (actors) so they can be
     * changed.
     */
    public void gotoCollaboratorLinkSetting(Activity activity, ShareProcess process, List<ProcessActor> actors, String title) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("channel", title);
        // Each actor is unwrapped to its User, and null actors and actors without a user are
        // skipped; e.g. three actors where one has a null actor field give a list of two users.
        ArrayList<User> users = new ArrayList<>();
        if (actors != null) {
            for (ProcessActor actor : actors) {
                if (actor != null && actor.actor != null) {
                    users.add(actor.actor);
                }
            }
        }
        // Unlike openShareSend, this always puts selected_list, as an empty list when actors is
        // null or every entry was skipped.
        intent.putExtra("selected_list", users);
        activity.startActivityForResult(intent, REQUEST_SHARE_SETTING);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * The text input for the link's message; action is ShareInputActivity.actionSend (send the
     * text to the receivers) or the plain edit action.
     */
    public void gotoShareInput(Activity activity, ShareProcess process, int max, String action, String hint) {
        Intent intent = new Intent(activity, ShareInputActivity.class);
        intent.putExtra("process", process);
        // max and hint are passed on unchecked; how they limit or label the input is left to
        // ShareInputActivity.
        intent.putExtra("max", max);
        intent.putExtra("action", action);
        intent.putExtra("hint", hint);
        activity.startActivityForResult(intent, REQUEST_SHARE_INPUT);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }
}
