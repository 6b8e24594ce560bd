/*
 * Builds a centred column in code with a hint text and a password input, then sends each complete
 * entry to onPasswordEntered. That method either checks the entry against LockManager or collects
 * it twice before saving it. The verify flag is read once from the intent; it picks the path and
 * also changes what back and onDestroy do. Subclasses reuse the whole flow: they override
 * createInputView to give another input and getMode to store another lock mode. Their input must
 * call onPasswordEntered itself once it is complete.
 */
package com.cybezo.security.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;

/**
 * Number password of the app lock. With EXTRA_VERIFY it asks the password before the app can be
 * used again (back leaves the app instead); otherwise it sets a new password, typed twice, and
 * returns RESULT_OK once it is saved.
 */
public class LockSetNumberPwdActivity extends BaseActivity {

    /**
     * Boolean intent extra; when it is absent the screen defaults to setting a new password.
     */
    public static final String EXTRA_VERIFY = "lock_verify";

    /**
     * Number of digits in a complete number password; reaching it submits at once, without a
     * confirm button.
     */
    private static final int LENGTH = 4;

    protected boolean verify;
    protected TextView hintText;
    /**
     * First entry while a new password is being set; null means the next complete entry counts as
     * the first one.
     */
    private String firstInput;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verify = getIntent().getBooleanExtra(EXTRA_VERIFY, false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = SystemHelper.dpToPx(this, 24);
        // The top padding is three times the side padding, e.g. 24 dp at the sides and 72 dp at
        // the top, which moves the hint down the screen.
        root.setPadding(padding, padding * 3, padding, padding);
        hintText = new TextView(this);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(18);
        hintText.setText(verify ? R.string.lock_enter_password : R.string.lock_set_password);
        root.addView(hintText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Subclass hook; whatever view it returns sits below the hint with one padding of top
        // margin.
        View inputView = createInputView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding;
        root.addView(inputView, lp);
        setContentView(root);
    }

    /** The input of the password; subclasses give another kind (the pattern grid). */
    protected View createInputView() {
        input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setGravity(Gravity.CENTER);
        input.setEms(6);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, and exactly LENGTH digits triggers a submit. Clearing first
                // calls this watcher again with empty text, which is below LENGTH and so does
                // nothing.
                if (s.length() == LENGTH) {
                    String value = s.toString();
                    s.clear();
                    onPasswordEntered(value);
                }
            }
        });
        return input;
    }

    /**
     * Lock mode saved along with the password; the pattern subclass overrides it.
     */
    protected LockManager.LockMode getMode() {
        return LockManager.LockMode.number;
    }

    /** A complete password was entered: checked (verify) or taken as the new one. */
    protected void onPasswordEntered(String password) {
        LockManager manager = LockManager.getInstance();
        if (verify) {
            // A wrong password only changes the hint. The field is already empty, so the user can
            // retype, and this code sets no limit on attempts.
            if (manager.checkPassword(this, password)) {
                manager.onUnlocked();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                hintText.setText(R.string.lock_wrong_password);
            }
            return;
        }
        // Setting flow: the first entry is kept, an equal second entry is saved with getMode, and
        // a different one discards both. E.g. 1234 followed by 1243 shows the mismatch hint, and
        // the next entry counts as a first entry again.
        if (firstInput == null) {
            firstInput = password;
            hintText.setText(R.string.lock_repeat_password);
        } else if (firstInput.equals(password)) {
            manager.setPassword(this, getMode(), password);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            firstInput = null;
            hintText.setText(R.string.lock_password_mismatch);
        }
    }

    @Override
    protected void onDestroy() {
        if (verify) {
            // A verify screen that goes away without the password lets the next return lock again.
            LockManager.getInstance().onUnlocked();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (verify) {
            // The locked app is left, not opened.
            moveTaskToBack(true);
        } else {
            // Setting flow only: tells the caller that no password was saved.
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public String getPageTitle() {
        return getClass().getSimpleName();
    }
}
