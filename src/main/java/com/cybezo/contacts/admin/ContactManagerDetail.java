/*
 * Admin version of the contact detail screen that offers a delete action when the loaded user
 * allows deletion, and runs the delete off the UI thread through DeleteContactTask. The task asks
 * the server to delete the user and removes the local contact on success, or when the server
 * answers that the user is already gone. Both outcomes end in finishAfterDelete, which sets
 * contactDeleted so that finish() returns the deleted contact and user detail to the caller.
 * contactChanged, when set, is passed back the same way as a "contact_changed" extra.
 */
package com.cybezo.contacts.admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.coredata.ContactService;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ContactManagerDetail extends ContactDetailActivity {
    /**
     * Both flags are read only in finish(); when either is set the caller gets RESULT_OK with
     * extras, otherwise no result is set at all.
     */
    private boolean contactChanged = false;
    private boolean contactDeleted = false;

    /**
     * The loading check keeps a second tap from submitting another delete while one is in flight;
     * the loading dialog shown here is later followed by a success message or dismissed in
     * DeleteContactTask.onPostResult.
     */
    private void deleteContact(long user_id) {
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            TaskBuilder.getInstance().submit(new DeleteContactTask(this).withParam(new ProcessParam("user_id", user_id)));
            LoadingBuilder.builder().setMessage(getString(R.string.deleting)).build().show(getSupportFragmentManager());
        }
    }


    /**
     * Non-cancelable error dialog used when the server reports the user already deleted or not
     * found; pressing OK closes the screen as a deletion, so the caller still drops the contact.
     */
    private void showAlreadyDeletedDialog(String message) {
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.ok)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button finishes the screen, but the dialog is dismissed for
                // any button.
                if (which == DialogInterface.BUTTON_POSITIVE)
                    finishAfterDelete();
                dialog.dismiss();
            }
        }).setType(DialogBuilder.ALERT_TYPE.ERROR).setContentHolder(new DialogContent.TextTips(getContext()).setText(message)).setCancelAble(false).build().
                show(getBaseActivity().getSupportFragmentManager(), "alreadyDelete");
    }

    @Override
    public void onContactLoaded(final Contact contact) {
        super.onContactLoaded(contact);
        UserDetail user = getUserDetail();
        if (user != null) {
            if (user.isDelete_allowed()) {
                findViewById(R.id.layaout_delete).setVisibility(View.VISIBLE);
                View lin_delete = findViewById(R.id.lin_delete);
                lin_delete.setVisibility(View.VISIBLE);
                lin_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An inactive contact is deleted at once by its item id, while an active
                        // one first needs confirmation in a bottom menu and is then deleted by its
                        // id.
                        if (!contact.is_active()) {
                            deleteContact(contact.getItemId());
                        } else {
                            BottomSlidingNewDialog menu = (new SlidingMenuFactory(getContext())).createContactDeleteMenu(contact);
                            menu.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                                @Override
                                public void onConfirmClicked(View confirmView) {
                                    deleteContact(contact.getId());
                                }
                            });
                            menu.show(getBaseActivity(), "admin_delete");
                        }


                    }
                });
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.main_manager_contact_detail);
    }

    /**
     * The result is built before the base finish so the caller receives it; the deleted contact
     * and user detail are attached only when contactDeleted is set, and the user detail only when
     * it is not null.
     */
    @Override
    public void finish() {
        if (contactChanged || contactDeleted) {
            Intent result = new Intent();
            if (contactChanged) {
                result.putExtra("contact_changed", contactChanged);
            }
            if (contactDeleted) {
                result.putExtra("deleted_contact", getContact());
                UserDetail user = getUserDetail();
                if (null != user) {
                    result.putExtra("user_detail", user);
                }
            }
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    /**
     * Common exit for a completed or already-done deletion: it marks the deletion first so that
     * finish() packs the deletion extras.
     */
    public void finishAfterDelete() {
        contactDeleted = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request code 25 is treated as a completed deletion and closes this
        // screen the same way.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            finishAfterDelete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = (TextView) findViewById(R.id.delete_user_from_company_tip);
        content.setText(R.string.delete_user_from_company);
        // With no signed-in user the screen closes right away; both flags are still false, so no
        // result is returned.
        if (SettingProvider.getCurrentUser(this) == null) {
            finish();
        }
    }

    /**
     * Static, so it reaches the activity only through its explicit field; onPostResult switches to
     * the UI thread itself with runOnUiThread.
     */
    static class DeleteContactTask extends BaseProcessable {
        final ContactManagerDetail activity;

        DeleteContactTask(ContactManagerDetail activity) {
            this.activity = activity;
        }

        /**
         * Kept in a field so the error callback can remove the same contact locally.
         */
        long user_id;

        @Override
        protected Object doWork(ProcessParam param) {
            // deleteContact stores the id as a long under "user_id", which autoboxes to Long, so
            // this cast matches.
            user_id = (Long) param.get("user_id");
            // deleteUsers returns its outcome directly, so the success callback is left empty; the
            // local contact is removed below only when that return value is true.
            boolean result = NetworkManager.init(activity).deleteUsers(new long[]{user_id}, new NetCallBack<DataTypes.SimpleSuccessBundle>() {
                @Override
                public void onSuccess(DataTypes.SimpleSuccessBundle data) {
                }

                @Override
                public void onError(final NetworkException error) {
                    // Only the server's answer that the user is gone counts as deleted; any other
                    // failure, such as a timeout or a lost connection, goes to the generic handler
                    // and keeps the contact.
                    if (error.getExceptionType() != NetworkException.NetExcep.user_already_deleted
                            && error.getExceptionType() != NetworkException.NetExcep.user_not_found) {
                        activity.handleError(error);
                        return;
                    }
                    // The local copy is removed and the server message is shown in the blocking
                    // dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ContactService.getInstance(activity).deleteContactSafely(user_id);
                            activity.showAlreadyDeletedDialog(error.getMessage());
                        }
                    });
                }
            });
            if (result) {
                ContactService.getInstance(activity).deleteContactSafely(user_id);
            }
            return result;
        }

        /**
         * Skips all UI when the activity is already finishing. On success a success message is
         * shown and its dismissal finishes the screen as a deletion; otherwise the loading dialog
         * is only dismissed and the screen stays open, which covers both a generic error and the
         * already-deleted case, whose own dialog was posted from onError.
         */
        @Override
        protected void onPostResult(ProcessParam param, final Object result) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) result) {
                            LoadingBuilder.builder().setType(LoadingBuilder.Type.success).setMessage(activity.getString(R.string.deleted)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finishAfterDelete();
                                }
                            }).build().show(activity.getSupportFragmentManager());
                        } else {
                            LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                        }
                    }
                });
            }
        }

    }
}
