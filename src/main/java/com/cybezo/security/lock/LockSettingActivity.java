/*
 * Shows a lock switch and two buttons, and onResume sets all three from LockManager, so changes
 * made on the screens this one opens appear on return. Turning the switch on does not enable the
 * lock here; it opens the mode chooser, and the switch shows the real state once this screen
 * resumes. Turning it off disables the lock at once and runs onResume again to hide the buttons.
 */
package com.cybezo.security.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * App lock settings: lock on/off, change the password, auto-lock time.
 */
public class LockSettingActivity extends BaseActivity {

    private Switch lockSwitch;
    private Button changeButton;
    private Button autoTimeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = SystemHelper.dpToPx(this, 16);
        root.setPadding(padding, padding, padding, padding);
        lockSwitch = new Switch(this);
        lockSwitch.setText(R.string.setting_app_lock);
        changeButton = new Button(this);
        changeButton.setText(R.string.lock_change_password);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLockModeModifyPassword(LockSettingActivity.this);
            }
        });
        // No text yet; onResume sets it because it shows the current auto-lock time.
        autoTimeButton = new Button(this);
        autoTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLockAutoTime(LockSettingActivity.this);
            }
        });
        root.addView(lockSwitch);
        root.addView(changeButton);
        root.addView(autoTimeButton);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean enabled = LockManager.getInstance().isLockEnabled(this);
        // The listener is removed before setChecked, so that setting the saved state neither opens
        // the chooser nor disables the lock again.
        lockSwitch.setOnCheckedChangeListener(null);
        lockSwitch.setChecked(enabled);
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CybezoRedirector.openLockModeChoose(LockSettingActivity.this);
                } else {
                    LockManager.getInstance().disableLock(LockSettingActivity.this);
                    // Applies the disabled state again: the switch is off and both buttons are
                    // hidden.
                    onResume();
                }
            }
        });
        changeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        autoTimeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Updated even while hidden, so the label is already right when the lock is turned on.
        autoTimeButton.setText(getString(R.string.lock_auto_lock, LockAutoTimeChooseActivity.describe(this, LockManager.getInstance().getAutoLockTime())));
    }

    @Override
    public String getPageTitle() {
        return LockSettingActivity.class.getSimpleName();
    }
}
