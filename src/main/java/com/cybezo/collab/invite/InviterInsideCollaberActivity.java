/*
 * Lets the user pick colleagues, a collaboration role and an optional note, then sends one
 * invitation request for the current item. An AddMemberFragment, seeded from the "selected_list"
 * extra, holds the selection, and each change re-runs onContentReady so Send is enabled only while
 * at least one member is picked. Send, or the note's send/enter key, goes through confirmSelection
 * to sendInvite. sendInvite shows a blocking loader, posts the request and, on reply, shows either
 * a summary dialog of skipped users or a success loader; dismissing either calls returnResult. The
 * role comes back from the role picker through onActivityResult and is written into the saved
 * state under "collaber_roles".
 */
package com.cybezo.collab.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.contacts.addcontact.presenter.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.CollabApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.ArrayList;

public class InviterInsideCollaberActivity extends BaseCollabActivity implements AddMemberContainerInterface {

    /**
     * Title above the member picker; onCreate appends a highlighted hint to it.
     */
    @ViewBind(id = R.id.choose_colleague_title)
    private TextView choose_colleague_title;
    /**
     * Shows the display name of the current role; set in onCreate and again whenever the role
     * picker returns a result.
     */
    @ViewBind(id = R.id.collaber_role)
    private TextView collaber_role;
    @ViewBind(id = R.id.choose_collab_level_tip, text = R.string.choosed_contact_add_collab_at_this_level)
    private TextView choose_collab_level_tip;
    /**
     * Optional note sent with the invitation; onCreate caps it at 140 characters and makes its
     * send/enter key take the same path as the Send button.
     */
    @ViewBind(id = R.id.comment_value)
    private EditText comment_value;

    /**
     * Owns the member selection; created in onCreate and queried for the Send button state and for
     * each confirmed send.
     */
    private AddMemberFragment memberFragment;
    /**
     * Snapshot of the selection taken by confirmSelection just before sending; buildCollabers
     * reads it, so it stays null until the first confirmed send.
     */
    private ArrayList<User> selectedUsers = null;

    /**
     * Runs on the UI thread with a non-null reply. Co-owners whose permission cannot be lowered
     * and users already in the collaboration count as not invited. If there are none, only a
     * success loader with the sent count appears; otherwise a summary dialog lists them.
     */
    private void showInviteResult(final DataTypes.FolderInsideCollaberBundle bundle) {
        if (!CollectionUtils.isEmpty(bundle.reduce_coowner_permission_users) || bundle.accepted_collaborated_count > 0) {
            // The sending loader is removed before the summary dialog takes its place.
            LoadingBuilder.dismiss(getSupportFragmentManager());
            StringBuilder stringBuilder = new StringBuilder();
            // The second number adds both kinds of skipped users, and the list size counts as 0
            // when the list is null: with 3 sent, 1 co-owner and 2 already accepted, the string is
            // formatted with 3 and 1 + 2 = 3.
            stringBuilder.append("-").append(
                    getString(R.string.invite_success_and_failed,
                            bundle.invited_successed_count,
                            (bundle.reduce_coowner_permission_users != null ? bundle.reduce_coowner_permission_users.size() : 0) + bundle.accepted_collaborated_count
                    ));
            if (!CollectionUtils.isEmpty(bundle.reduce_coowner_permission_users)) {
                stringBuilder.append("\n").append("-").append(getString(R.string.coowner_cannout_downgrading));
                StringBuilder stringBuilder1 = new StringBuilder();
                // Names are joined with "、" and no separator before the first, giving A、B、C, then
                // wrapped by the bracket string.
                boolean isFirst = true;
                for (Contact contact : bundle.reduce_coowner_permission_users) {
                    if (!isFirst) {
                        stringBuilder1.append("、");
                    }
                    isFirst = false;
                    stringBuilder1.append(contact.getName());
                }
                stringBuilder.append(getString(R.string.bracket, stringBuilder1.toString()));
            }
            // This section depends on the name list rather than accepted_collaborated_count, so a
            // positive count with an empty list raises the failed number without adding a names
            // line.
            if (!CollectionUtils.isEmpty(bundle.accepted_collaborated_list)) {
                stringBuilder.append("\n").append("-").append(getString(R.string.exist_in_collab_list));
                StringBuilder stringBuilder1 = new StringBuilder();
                boolean isFirst = true;
                for (String user : bundle.accepted_collaborated_list) {
                    if (!isFirst) {
                        stringBuilder1.append("、");
                    }
                    isFirst = false;
                    stringBuilder1.append(user);
                }
                stringBuilder.append(getString(R.string.bracket, stringBuilder1.toString()));
            }
            // The OK button only dismisses; returnResult is tied to the dismiss listener, so it
            // runs however the summary is closed.
            SimpleDialogBuilder.builder()
                    .setCancelAble(true)
                    .setContent(stringBuilder.toString())
                    .setOkText(getString(R.string.know))
                    .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            returnResult();
                        }
                    })
                    .build().show(getSupportFragmentManager(), "collab_invite_error");
        } else {
            // No skipped users: a non-cancelable success loader shows the number sent, and
            // returnResult runs when it is dismissed.
            LoadingBuilder.builder()
                    .setCancelable(false)
                    .setMessage(getString(R.string.has_send_collab_by_num, bundle.invited_successed_count))
                    .setType(LoadingBuilder.Type.success)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            returnResult();
                        }
                    })
                    .build().show(getSupportFragmentManager());
        }
    }

    /**
     * Called when the fragment's selection changes; rebuilding the action bar re-checks whether
     * Send should be enabled. The list and flag are not used.
     */
    @Override
    public void onMembersSelected(ArrayList<User> list, boolean b) {
        onContentReady();
    }

    /**
     * Returns early while any loader is showing, so a repeated tap or enter key cannot start a
     * second request while one is in flight. The loader is non-cancelable and stays up until the
     * reply is handled.
     */
    private void sendInvite() {
        if (LoadingBuilder.isShown(getSupportFragmentManager())) {
            return;
        }
        LoadingBuilder.builder()
                .setCancelable(false)
                .setMessage(getString(R.string.sending))
                .build()
                .show(getSupportFragmentManager());
        AnalysisManager.onEvent(this, EventType.Send_Invite_InsideCollaber);
        // Every invitee gets the same role: each collaber pairs one selected user with the current
        // role name.
        ArrayList<Collaber> collabers = buildCollabers();
        NetEngine.post().setRequest(CollabApi.inviteCollabs(item.id,
                buildInviterString(collabers, false),
                buildInviterString(collabers, true),
                comment_value.getText().toString())).execute(new NetCallBack<DataTypes.FolderInsideCollaberBundle>() {
            @Override
            public void onSuccess(final DataTypes.FolderInsideCollaberBundle bundle) {
                // A null bundle only dismisses the "sending" loader, with no result dialog.
                if (bundle != null) {
                    // The result is posted to the UI thread before any dialog work is done.
                    runOnUiThreadDelayed(new Runnable() {
                        public void run() {
                            InviterInsideCollaberActivity.this.showInviteResult(bundle);
                        }
                    }, 0L);
                } else {
                    InviterInsideCollaberActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            LoadingBuilder.dismiss(InviterInsideCollaberActivity.this.getSupportFragmentManager());
                        }
                    });
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // The error is reported first, then the sending loader is dismissed on the UI
                // thread, leaving the screen open for another attempt.
                InviterInsideCollaberActivity.this.handleError(e);
                InviterInsideCollaberActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        LoadingBuilder.dismiss(InviterInsideCollaberActivity.this.getSupportFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * failed_to_process_request is treated as an invalid contact in the selection: a toast appears
     * and the member list is refreshed. Other types go to the base class and its result is
     * returned; a null exception is ignored and reported as handled (true).
     */
    @Override
    public boolean handleError(NetworkException exception) {
        if (exception != null) {
            if (exception.getExceptionType() == NetworkException.NetExcep.failed_to_process_request) {
                showToast(getString(R.string.exception_invalid_contact), ToastType.error);
                if (memberFragment != null) {
                    memberFragment.refreshMembers();
                }
            } else {
                return super.handleError(exception);
            }
        }
        return true;
    }

    @Override
    public String getPageTitle() {
        // Uses the Class toString, so the value is "class " followed by the fully qualified name.
        return InviterInsideCollaberActivity.class.toString();
    }


    /**
     * Send is enabled only when the fragment exists and reports a non-null, non-empty selection;
     * onMembersSelected calls this again after every change.
     */
    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.create()
                .setTitle(getString(R.string.invite_insidemember))
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmSelection();
                    }
                }).setRightEnabled(memberFragment != null && memberFragment.getSelectedMembers() != null
                        && !memberFragment.getSelectedMembers().isEmpty())
                .build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }


    /**
     * Shared by the Send button and the note's send key. Takes a fresh snapshot of the selection
     * and shows a toast instead of sending when it is null or empty.
     */
    protected void confirmSelection() {
        selectedUsers = memberFragment.getSelectedMembers();
        if (selectedUsers == null || selectedUsers.size() == 0) {
            MessageToast.show(this, getString(R.string.select_at_least_one_colleague));
        } else {
            sendInvite();
        }
    }

    /**
     * Precondition: selectedUsers is non-null, which confirmSelection ensures before it calls
     * sendInvite.
     */
    protected ArrayList<Collaber> buildCollabers() {
        ArrayList<Collaber> collabers = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            collabers.add(new Collaber(selectedUsers.get(i), role.name()));
        }
        return collabers;
    }


    @Override
    public void onCancel() {
        ArrayList<User> memberList = memberFragment.getSelectedMembers();
        // Opens the full colleague picker with the current selection passed as both of its list
        // arguments.
        EditMemberPresenter.openAllColleagueSelect(memberFragment, memberList, memberList, false, true, true);
    }

    @Override
    public void onConfirm() {
        // Opens the list of currently selected members for review.
        EditMemberPresenter.openSelectedMemberList(memberFragment, memberFragment.getSelectedMembers(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 16 carries the role picker result: the "collaber_roles" extra holds an
            // enum name, and CollaberRole.valueOf throws IllegalArgumentException for a name that
            // matches no constant. Other codes and non-OK results are left to the base class.
            if (requestCode == 16) {
                role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
                if (collaber_role != null) {
                    collaber_role.setText(FileIconUtils.getRoleName(this, role));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_inside_collaber);
        ViewBinder.bind(this);
        // The hint is appended to the title and only that appended part takes the subtitle colour.
        String hint = getString(R.string.select_at_least_one_with_bracket);
        choose_colleague_title.setText(SpannableHelper.highlight(getString(R.string.select_member) + hint,
                hint, ContextCompat.getColor(this, R.color.apapter_item_subtitle)));
        memberFragment = new AddMemberFragment();
        // Preselected users come from the "selected_list" extra; getSerializableExtra returns null
        // when the extra is absent.
        ArrayList selectedList = (ArrayList) getIntent().getSerializableExtra("selected_list");
        memberFragment.setArguments(AddMemberFragment.createArguments(selectedList, true));
        // replace() removes whatever lin_addMember already holds, including a fragment restored
        // after recreation, so only this new instance remains.
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, memberFragment).commit();
        // The role row opens the role picker with the current role and collaber; its answer is
        // read back in onActivityResult.
        findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openCollaberRoles(InviterInsideCollaberActivity.this, role, collaber);
            }
        });
        collaber_role.setText(FileIconUtils.getRoleName(this, role));

        comment_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or an enter key event; event is null for plain IME
                // actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    confirmSelection();
                    return true;
                }
                return false;
            }
        });
        CybezoTextUtils.limitLength(comment_value, 140, getString(R.string.words_limited, String.valueOf(140)));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored by enum name under the same key that the role picker result uses.
        outState.putSerializable("collaber_roles", role.name());
        super.onSaveInstanceState(outState);
    }

}
