/*
 * Edits the access settings of a shared link: who can open it, an expiry time, an optional
 * password and whether downloads are allowed. The link from the intent or saved state is kept as
 * originalLink, and a deep copy, editedLink, receives every change reported by
 * SharePermissionViewHolder. Save and back use isChanged to compare the two: a changed link is
 * returned as RESULT_OK under "SharedLink", and an unchanged one gives RESULT_CANCELED. Save also
 * rejects an expired due time and offers to reset it. Back asks whether to keep or drop any
 * changes.
 */
package com.cybezo.process.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.access.Access;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.process.share.view.SharePermissionViewHolder;
import com.cybezo.process.share.view.SharePermissionViewHolder.OnStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePermissionActivity extends BaseActionBarActivity {
    SharePermissionViewHolder viewHolder;
    SharedLink editedLink;
    /**
     * Baseline for isChanged. The listener never edits it, so it is also what the view holder
     * shows on create and what is saved across recreation.
     */
    private SharedLink originalLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission);
        // Saved state holds only the original link, so after recreation editedLink starts again as
        // a fresh copy of it.
        if (savedInstanceState == null) {
            originalLink = (SharedLink) getIntent().getSerializableExtra("SharedLink");
        } else {
            originalLink = (SharedLink) savedInstanceState.getSerializable("SharedLink");
        }
        editedLink = copyLink(originalLink);
        viewHolder = new SharePermissionViewHolder(this, findViewById(R.id.root), stateChangeListener);
        viewHolder.bindData(originalLink);
    }

    /**
     * Makes a deep copy by writing the link through Java serialization and reading it back, so
     * edits to the copy never reach originalLink. On an I/O or class-loading error the stack trace
     * is printed and null is returned.
     */
    private SharedLink copyLink(SharedLink link) {
        SharedLink result = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(link);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            result = (SharedLink) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SharedLink", originalLink);
    }

    /**
     * Each callback writes one field of editedLink only, and originalLink keeps its loaded values.
     */
    private OnStateChangeListener stateChangeListener = new OnStateChangeListener() {

        @Override
        public void onAccessOpen() {
            editedLink.access = Access.open.getValue();
        }

        @Override
        public void onAccessCompany() {
            editedLink.access = Access.company.getValue();
        }

        @Override
        public void onDueTimeChanged(long timeInMillis) {
            // Converts milliseconds to whole seconds and drops the remainder: 90,500 ms becomes
            // 90.
            editedLink.due_time = (timeInMillis / 1000);
        }

        @Override
        public void onPasswordChanged(String pwd) {
            // An empty password turns protection off and stores an empty string. isChanged then
            // treats a cleared password and a never-set one as equal.
            if (TextUtils.isEmpty(pwd)) {
                editedLink.password_protected = false;
                editedLink.password = "";
            } else {
                editedLink.password_protected = true;
                editedLink.password = pwd;
            }
        }

        @Override
        public void onDownloadChanged(boolean isDownload) {
            // The view reports whether downloading is allowed, and the link stores the opposite
            // flag.
            editedLink.disable_download = !isDownload;
        }
    };

    /**
     * Treats null and empty as the same value. (null, "") gives true, ("", "a") gives false, and
     * only two non-empty values are compared with equals.
     */
    private boolean passwordsEqual(String pwd, String pwd1) {
        if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(pwd1)) {
            return true;
        }
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd1)) {
            return false;
        }
        return pwd.equals(pwd1);
    }

    /**
     * True if the copy and the original differ in access, download permission (through
     * couldDownload), due time, protection flag or password.
     */
    final boolean isChanged() {
        return !originalLink.access.equals(editedLink.access)
                || originalLink.couldDownload() != editedLink.couldDownload()
                || originalLink.due_time != editedLink.due_time
                || originalLink.password_protected != editedLink.password_protected
                || !passwordsEqual(originalLink.password, editedLink.password);
    }

    /**
     * A non-cancellable alert. Its positive button opens the due-time setting for editedLink so
     * the user can replace the expired value.
     */
    final void showExpiredDialog() {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.setting))
                .setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            viewHolder.showDueTimeSetting(editedLink);
                            dialog.dismiss();
                        }
                    }
                }).setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.share_link_invalid_and_reset_end_date)))
                .setCancelAble(false).build().show(getSupportFragmentManager(), "expired");
    }

    /**
     * Zero means no expiry. Any other value (seconds) holds through its day, as on the other share screens.
     */
    protected boolean isValidDueTime(long dueTime) {
        // Utils.toMillis converts the stored seconds back to milliseconds for the check in
        // Utils.isExpired.
        return dueTime == 0 || !Utils.isExpired(Utils.toMillis(dueTime));
    }

    @Override
    public String getPageTitle() {
        return SharePermissionActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        // Without a link, no bar parameters are set and false is returned.
        if (originalLink != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
            builder.setTitle(getString(R.string.accessSet));
            builder.setRightText(getString(R.string.save));
            builder.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An expired due time blocks saving and shows the reset dialog instead.
                    if (!isValidDueTime(editedLink.due_time)) {
                        showExpiredDialog();
                    } else {
                        // This toast is shown in both branches, whether or not anything changed.
                        showToast(getString(R.string.permission_has_updated), ToastType.info);
                        if (isChanged()) {
                            Intent data = new Intent();
                            data.putExtra("SharedLink", editedLink);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                }
            });
            builder.setRightVisible(true);
            // The left button closes without setting a result and without the unsaved-changes
            // prompt that onBackPressed shows.
            builder.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            getActionLayoutManager().setParams(builder.build());
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isChanged()){
            // Shown only when something changed. The confirm handler drops the edits with
            // RESULT_CANCELED, and the cancel handler returns editedLink as RESULT_OK.
            final BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createConfirmDialog(
                    getString(R.string.sure_save_edit),
                    getString(R.string.not_save),
                    getString(R.string.save)
            );
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View v) {
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
                @Override
                public void onCancelClicked(View v) {
                    dialog.dismiss();
                    showToast(getString(R.string.permission_has_updated), ToastType.info);
                    Intent data = new Intent();
                    data.putExtra("SharedLink", editedLink);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            dialog.show(getBaseActivity2(), "savepermissions");

        }else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * Returns true, and removes the field's focus, when the touch lands outside a focused
     * EditText. The bounds come from the view's window position plus its size and exclude the
     * edges, so a touch exactly on an edge counts as outside. Null and non-EditText views give
     * false.
     */
    public boolean isTouchOutsideEditText(View editText, MotionEvent ev) {
        boolean touchOutside = false;
        if (editText != null && editText instanceof EditText) {

            int[] leftTop = {0, 0};
            editText.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + editText.getHeight(), right = left + editText.getWidth();
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                // Turning focusability off clears the field's focus. Turning touch-mode
                // focusability back on lets a later tap focus the field again.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(true);
                touchOutside = true;
            }
        }

        return touchOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // The focused view is read before the event is dispatched, so the check applies to the
            // field that had focus before this touch.
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // v cannot be null here, because isTouchOutsideEditText returns false for null.
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
