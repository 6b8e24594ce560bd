/*
 * Builds a two-button screen in code, each button opening the screen that sets a number or a
 * pattern password. When asked to modify the password while a lock is on, it first starts the
 * current lock screen in verify mode for a result. A failed or cancelled check closes it, and a
 * successful REQUEST_SET result is passed back as RESULT_OK.
 */
package com.cybezo.security.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * Choice between a number and a pattern password, then the screen that sets it. With
 * "lock_mode_modify_password" the current password is asked first (changing the password);
 * RESULT_OK comes back once a new password is saved.
 */
public class LockModeChooseActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult tells apart.
     */
    private static final int REQUEST_VERIFY = 29;
    private static final int REQUEST_SET = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen's density.
        int padding = SystemHelper.dpToPx(this, 16);
        root.setPadding(padding, padding, padding, padding);
        Button number = new Button(this);
        number.setText(R.string.lock_number_password);
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openSetNumberPassword(LockModeChooseActivity.this);
            }
        });
        Button pattern = new Button(this);
        pattern.setText(R.string.lock_pattern_password);
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openSetPatternPassword(LockModeChooseActivity.this);
            }
        });
        root.addView(number);
        root.addView(pattern);
        setContentView(root);

        // Runs only on first creation, so a recreated screen does not ask again; with no lock on
        // there is nothing to verify.
        if (savedInstanceState == null && getIntent().getBooleanExtra("lock_mode_modify_password", false)
                && LockManager.getInstance().isLockEnabled(this)) {
            Class<?> screen = LockManager.getInstance().getLockMode(this) == LockManager.LockMode.pattern
                    ? LockSetPatternPwdActivity.class : LockSetNumberPwdActivity.class;
            Intent intent = new Intent(this, screen);
            // The same verify extra that LockManager.lock uses, so the screen checks the password
            // instead of setting one.
            intent.putExtra(LockSetNumberPwdActivity.EXTRA_VERIFY, true);
            startActivityForResult(intent, REQUEST_VERIFY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK closes the screen before a new password can be chosen.
        if (requestCode == REQUEST_VERIFY && resultCode != Activity.RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_SET && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public String getPageTitle() {
        return LockModeChooseActivity.class.getSimpleName();
    }
}
