/*
 * Hosts the agreement fragment in the shared fragment_container layout.
 */
package com.cybezo.security.realname;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

/**
 * Start of the real-name verification: the agreement. Agreeing closes this page and opens
 * RealNameVerifyMainActivity with the verification steps.
 */
public class RealNameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager restores the existing
            // fragment, and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RealNameVerifyAgreementFragment()).commit();
        }
    }

    @Override
    public String getPageTitle() {
        return RealNameActivity.class.getSimpleName();
    }
}
