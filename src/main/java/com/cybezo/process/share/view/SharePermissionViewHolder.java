/*
 * Builds a share link's permission form in code inside the given root, which must be a
 * LinearLayout, and passes each user edit to an OnStateChangeListener. The parts are added in
 * order as white sections: audience radio buttons, a download switch, an expiry switch with a
 * tappable due-time text, and a password switch with its input. bindData fills every control from
 * a SharedLink while the binding flag is set, so the listeners that check the flag stay silent and
 * only user changes are reported. Expiry times are picked in SetNewExpireTimeDialog, whose tapped
 * position indexes EXPIRE_CHOICES, and are reported as absolute times in milliseconds.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.dialog.SetNewExpireTimeDialog;
import com.cybezo.model.access.Access;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;

/**
 * The settings form of a share link, built into the screen's root layout: who may open the link
 * (anyone, or company members only), whether it may be downloaded, when it expires and its
 * password. Every change is reported to the OnStateChangeListener.
 */
public class SharePermissionViewHolder {

    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 60L * 60L * 1000L;
    /** The expiry choices of SetNewExpireTimeDialog: 1 hour, 12 hours, 1 day, 1 week. */
    private static final long[] EXPIRE_CHOICES = {HOUR, 12 * HOUR, 24 * HOUR, 7 * 24 * HOUR};

    /**
     * Told of each change the user makes.
     */
    public interface OnStateChangeListener {
        /**
         * The user picked the option that lets anyone open the link.
         */
        void onAccessOpen();

        /**
         * The user picked the option for company members only.
         */
        void onAccessCompany();

        /** The new expiry time in milliseconds, 0 for a link that never expires. */
        void onDueTimeChanged(long timeInMillis);

        /** The new password; empty turns the password off. */
        void onPasswordChanged(String pwd);

        /**
         * The user flipped the download switch.
         */
        void onDownloadChanged(boolean isDownload);
    }

    private final Context context;
    private final OnStateChangeListener listener;
    private final LinearLayout accessSection;
    private final RadioButton openButton;
    private final RadioButton companyButton;
    private final Switch downloadSwitch;
    private final Switch foreverSwitch;
    private final TextView dueTimeText;
    private final Switch passwordSwitch;
    private final EditText passwordInput;
    /**
     * True while the holder sets its own controls (in bindData, or when it unchecks the forever
     * switch after a pick), so the change listeners don't report those changes back as user edits.
     */
    private boolean binding;

    public SharePermissionViewHolder(Context context, View root, OnStateChangeListener listener) {
        this.context = context;
        this.listener = listener;
        // The cast throws ClassCastException if root is not a LinearLayout; sections are appended
        // after any children it already has.
        LinearLayout container = (LinearLayout) root;

        // Only the audience section gets a title, and it is kept in a field so bindData can hide
        // it.
        accessSection = section(container, context.getString(R.string.accessSet));
        RadioGroup accessGroup = new RadioGroup(context);
        openButton = new RadioButton(context);
        // Each button needs an id so the group's checkedId can be matched against these two
        // buttons in the listener below.
        openButton.setId(View.generateViewId());
        openButton.setText(R.string.everyone_can_visit);
        companyButton = new RadioButton(context);
        companyButton.setId(View.generateViewId());
        companyButton.setText(R.string.only_company_member_can_visit);
        accessGroup.addView(openButton);
        accessGroup.addView(companyButton);
        accessSection.addView(accessGroup);
        accessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (binding) {
                    return;
                }
                // A checkedId that matches neither button, such as -1 when the selection is
                // cleared, is ignored.
                if (checkedId == openButton.getId()) {
                    SharePermissionViewHolder.this.listener.onAccessOpen();
                } else if (checkedId == companyButton.getId()) {
                    SharePermissionViewHolder.this.listener.onAccessCompany();
                }
            }
        });

        LinearLayout downloadSection = section(container, null);
        downloadSwitch = new Switch(context);
        downloadSwitch.setText(R.string.downloadable);
        downloadSection.addView(downloadSwitch);
        downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding) {
                    SharePermissionViewHolder.this.listener.onDownloadChanged(isChecked);
                }
            }
        });

        LinearLayout expirySection = section(container, null);
        foreverSwitch = new Switch(context);
        foreverSwitch.setText(R.string.valid_forever);
        expirySection.addView(foreverSwitch);
        dueTimeText = new TextView(context);
        dueTimeText.setTextColor(ContextCompat.getColor(context, R.color.default_blue));
        dueTimeText.setPadding(0, dp(8), 0, dp(4));
        expirySection.addView(dueTimeText);
        foreverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (binding) {
                    return;
                }
                // Turning forever on reports a due time of 0. Turning it off reports nothing yet
                // and opens the picker, so only a picked time is reported.
                if (isChecked) {
                    setDueTime(0);
                } else {
                    pickDueTime();
                }
            }
        });
        // Tapping the due-time text opens the picker even while forever is on; a pick then turns
        // that switch off.
        dueTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDueTime();
            }
        });

        LinearLayout passwordSection = section(container, null);
        passwordSwitch = new Switch(context);
        passwordSwitch.setText(R.string.has_set_pwd);
        passwordSection.addView(passwordSwitch);
        passwordInput = new EditText(context);
        passwordInput.setSingleLine(true);
        // Visible-password input, so the text is shown in clear, not masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordSection.addView(passwordInput);
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Visibility is updated outside the binding check, so it follows programmatic
                // changes as well as taps.
                passwordInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!binding) {
                    // Switching on reports whatever is already typed, which may be empty.
                    // Switching off reports an empty string, which the listener contract reads as
                    // removing the password.
                    SharePermissionViewHolder.this.listener.onPasswordChanged(isChecked ? passwordInput.getText().toString() : "");
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing is reported only while the switch is on, and each edit sends the whole
                // current text.
                if (!binding && passwordSwitch.isChecked()) {
                    SharePermissionViewHolder.this.listener.onPasswordChanged(s.toString());
                }
            }
        });
    }

    private int dp(float value) {
        // Converts dp to pixels with the screen density and truncates; e.g. 16 dp at density 2.0
        // gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * A null title adds the section without a heading; every section gets an 8 dp top margin.
     */
    private LinearLayout section(LinearLayout container, String title) {
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
            titleView.setPadding(dp(16), dp(12), dp(16), dp(4));
            container.addView(titleView);
        }
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setGravity(Gravity.CENTER_VERTICAL);
        section.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        section.setPadding(dp(16), dp(10), dp(16), dp(10));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        container.addView(section, params);
        return section;
    }

    private void setDueTime(long timeInMillis) {
        // The listener gets milliseconds while showDueTime takes seconds, hence the division; 0
        // stays 0 and is shown as never expiring.
        showDueTime(timeInMillis / 1000);
        listener.onDueTimeChanged(timeInMillis);
    }

    /**
     * due_time is in seconds; 0 means never.
     */
    private void showDueTime(long dueTime) {
        // Any value of 0 or below, not just 0, is shown as never expiring.
        if (dueTime <= 0) {
            dueTimeText.setText(R.string.valid_forever);
        } else {
            // Turned back into milliseconds for the formatter, and trimmed before it goes into the
            // expire_by_days string.
            String when = TimeUtils.formatFriendlyTime(context.getResources(), dueTime * 1000).trim();
            dueTimeText.setText(context.getString(R.string.expire_by_days, when));
        }
    }

    private void pickDueTime() {
        // The dialog needs a support fragment manager, so without a FragmentActivity context the
        // picker does nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        SetNewExpireTimeDialog dialog = new SetNewExpireTimeDialog();
        // The listener reaches the dialog through this final variable so it can dismiss it.
        final SetNewExpireTimeDialog shown = dialog;
        dialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position) {
                // Positions outside the four choices only close the dialog. For example, position
                // 2 sets now plus 86,400,000 ms, which is one day ahead.
                if (position >= 0 && position < EXPIRE_CHOICES.length) {
                    // binding is raised around setChecked(false) so the forever switch's listener
                    // doesn't open a second picker; setDueTime runs after the flag is lowered and
                    // reports the pick.
                    binding = true;
                    foreverSwitch.setChecked(false);
                    binding = false;
                    setDueTime(System.currentTimeMillis() + EXPIRE_CHOICES[position]);
                }
                // dismissAllowingStateLoss lets the dialog close even after the activity's state
                // has been saved.
                shown.dismissAllowingStateLoss();
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_expire_time");
    }

    /**
     * Opens the choice of a new expiry time (for a link whose expiry has passed).
     */
    public void showDueTimeSetting(DataTypes.SharedLink link) {
        // Opens the same picker as the forever switch and the due-time text.
        pickDueTime();
    }

    /**
     * Sets binding first and clears it last, so every setChecked and setText in between passes the
     * listeners' checks without reporting anything.
     */
    public void bindData(DataTypes.SharedLink link) {
        binding = true;
        UserInfo user = AppDataCache.getCurrentUser();
        // An access value equal to the collaborators value marks a link for chosen colleagues.
        boolean collaborators = Access.collaborators.getValue().equals(link.access);
        boolean personal = user != null && user.isPersonal_user();
        // Links for chosen colleagues, and links of personal users, have no audience to choose;
        // an item closed to the public can only be shared inside the company.
        if (collaborators || personal) {
            accessSection.setVisibility(View.GONE);
        } else {
            accessSection.setVisibility(View.VISIBLE);
            // A link with no access value is shown as open to anyone.
            boolean open = link.access == null || Access.open.getValue().equals(link.access);
            openButton.setChecked(open);
            companyButton.setChecked(!open);
            // When public access is disabled for the link, the open option stays visible but
            // cannot be picked.
            openButton.setEnabled(!link.is_share_link_public_access_disabled());
        }
        downloadSwitch.setChecked(link.couldDownload());
        // Same rule as showDueTime: a due_time of 0 or below counts as forever.
        foreverSwitch.setChecked(link.due_time <= 0);
        showDueTime(link.due_time);
        passwordSwitch.setChecked(link.password_protected);
        // setText triggers the TextWatcher, which stays silent because binding is still true.
        passwordInput.setText(link.password);
        // Set explicitly because the switch listener runs only when the checked state actually
        // changes.
        passwordInput.setVisibility(link.password_protected ? View.VISIBLE : View.GONE);
        binding = false;
    }
}
