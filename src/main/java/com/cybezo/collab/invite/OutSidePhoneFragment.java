/*
 * Tab page for phones: a clickable calling-code label beside the number field. The code starts as
 * "86", survives recreation through the saved state, and changes when a SelectedCountryCodeEvent
 * arrives on the EventBus, after which the label and the presenter are updated. getAccount joins
 * code and number into the form the presenter validates.
 */
package com.cybezo.collab.invite;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.ruijie.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The mobile-phone page of the outside-collaborator invitation: a calling code (picked in
 * CountryCodeSelectActivity, "86" at first) and the number.
 */
public class OutSidePhoneFragment extends OutSideInviteFragment {

    private String countryCode = "86";
    private TextView codeView;

    @Override
    protected TAB getTab() {
        return TAB.phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored only when a code was saved; otherwise the initial "86" stays.
        if (savedInstanceState != null && savedInstanceState.getString("country_code") != null) {
            countryCode = savedInstanceState.getString("country_code");
        }
        // Registered for the whole fragment lifetime, not just while visible, so a code picked in
        // the other activity still reaches this page; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("country_code", countryCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryCodeSelected(SelectedCountryCodeEvent event) {
        if (event != null && event.getCode() != null) {
            countryCode = event.getCode();
            // The label does not exist until createContentView has run; the code is still kept and
            // shown when the row is built.
            if (codeView != null) {
                codeView.setText("+" + countryCode);
            }
            reportInput();
        }
    }

    @Override
    protected String getAccount() {
        String number = accountInput.getText().toString().trim();
        // Example: code "86" and " 13800000000 " give "+86 13800000000"; a blank number gives "",
        // so the calling code alone never counts as a valid account.
        return number.isEmpty() ? "" : "+" + countryCode + " " + number;
    }

    @Override
    protected void addAccountRow(LinearLayout root) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        codeView = new TextView(getContext());
        codeView.setText("+" + countryCode);
        codeView.setPadding(0, 0, dp(12), 0);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openCountryCodeSelect(OutSidePhoneFragment.this);
            }
        });
        row.addView(codeView);
        accountInput.setHint(R.string.mobile_phone);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Zero width with weight 1 lets the number field take the width left over beside the
        // label.
        row.addView(accountInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
