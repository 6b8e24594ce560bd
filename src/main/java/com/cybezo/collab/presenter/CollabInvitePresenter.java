/*
 * Holds the invitation input for both tabs and decides when sending is possible. Tab pages call
 * setCurrentTab and setInvitee; each call re-checks the current tab's account and pushes the
 * result to the screen's setSendEnabled. sendInvite checks the same rule again, posts the
 * invitation for the current tab in the background, then shows a toast and lets a
 * BaseCollabActivity return its result.
 */
package com.cybezo.collab.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.collab.invite.TAB;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.ExternalCollaberInviteResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.CollabApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;

import java.util.EnumMap;
import java.util.Map;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Invites someone from outside the company to collaborate on a folder, by mobile phone or by
 * e-mail. The tab pages report what is typed; the screen's send button is enabled while the
 * current tab holds a valid phone number or e-mail address.
 */
public class CollabInvitePresenter extends BaseEventPresenter {

    /**
     * Implemented by the invitation screen: the tab pages reach the presenter through it.
     */
    public interface PresenterGetInterface {
        CollabInvitePresenter getPresenter();

        void setSendEnabled(boolean enabled);
    }

    private static final String LOADING_TAG = "collab_invite";

    private final BaseItem item;
    private final Collaber collaber;
    /**
     * One entry per tab, each a two-element array of trimmed name and account, so switching tabs
     * keeps what was typed on the other one.
     */
    private final Map<TAB, String[]> invitees = new EnumMap<>(TAB.class);
    /**
     * Starts as phone until a page calls setCurrentTab.
     */
    private TAB currentTab = TAB.phone;

    public CollabInvitePresenter(BasePageInterface page, BaseItem item, Collaber collaber) {
        super(page);
        this.item = item;
        this.collaber = collaber;
    }

    public Collaber getCollaber() {
        return collaber;
    }

    /**
     * The tab page shown now.
     */
    public void setCurrentTab(TAB tab) {
        currentTab = tab;
        updateSendEnabled();
    }

    /**
     * What a tab page holds: the name and the phone number (with its calling code, e.g.
     * "+86 13800000000") or e-mail address.
     */
    public void setInvitee(TAB tab, String name, String account) {
        // A new array replaces the old one instead of being changed in place, so a sendInvite
        // already running keeps the values it read. Null inputs become empty strings.
        invitees.put(tab, new String[]{name == null ? "" : name.trim(), account == null ? "" : account.trim()});
        // Edits on a page that is not current leave the button alone.
        if (tab == currentTab) {
            updateSendEnabled();
        }
    }

    public static boolean isValidAccount(TAB tab, String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        if (tab == TAB.email) {
            return Patterns.EMAIL_ADDRESS.matcher(account).matches();
        }
        // The phone check counts digits only, calling code included: "+86 13800000000" gives 13
        // digits and passes, "+86 12" gives 4 and fails.
        String digits = account.replaceAll("[^0-9]", "");
        return digits.length() >= 5;
    }

    private String[] currentInvitee() {
        // Null when the current tab's page has not reported yet; callers treat that as invalid.
        return invitees.get(currentTab);
    }

    private void updateSendEnabled() {
        String[] invitee = currentInvitee();
        final boolean enabled = invitee != null && isValidAccount(currentTab, invitee[1]);
        // Only a page that implements PresenterGetInterface gets the state, and the call is posted
        // to the UI thread.
        if (getPage() instanceof PresenterGetInterface) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((PresenterGetInterface) getPage()).setSendEnabled(enabled);
                }
            });
        }
    }

    /**
     * Sends the invitation for the current tab; the name falls back to the account.
     */
    public void sendInvite() {
        final String[] invitee = currentInvitee();
        // Checks the same rule as the button and also needs an item to invite into; otherwise only
        // a toast is shown and nothing is sent.
        if (item == null || invitee == null || !isValidAccount(currentTab, invitee[1])) {
            MessageToast.show(getPageContext(), getString(currentTab == TAB.email ? R.string.exception_invalid_email : R.string.mobile_phone));
            return;
        }
        final String name = TextUtils.isEmpty(invitee[0]) ? invitee[1] : invitee[0];
        showLoading(getString(R.string.sending), LOADING_TAG);
        TaskBuilder.getInstance().execute(new BaseProcessable<ExternalCollaberInviteResponse>() {
            @Override
            protected ExternalCollaberInviteResponse doWork(ProcessParam param) throws NetworkException {
                return NetEngine.post().request(CollabApi.inviteExternalUser(item.id, name, invitee[1], "")).execute();
            }

            @Override
            protected void onError(Exception e) {
                dismissLoading(LOADING_TAG);
                handleError(e);
            }

            @Override
            protected void onPostResult(ProcessParam param, ExternalCollaberInviteResponse result) {
                dismissLoading(LOADING_TAG);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The count is fixed at "1", as each call sends one invitee.
                        MessageToast.show(getPageContext(), getFormattedString(R.string.has_send_collab_by_num, "1"));
                        if (getPage().getBaseActivity() instanceof BaseCollabActivity) {
                            ((BaseCollabActivity) getPage().getBaseActivity()).returnResult();
                        }
                    }
                });
            }
        });
    }
}
