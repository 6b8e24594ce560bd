/*
 * In onCreate, adds RealNameVerifyFragment under a tag and commits synchronously. onPostCreate
 * then looks it up by that tag and moves it to the face step. Both happen only on a fresh start,
 * so a recreated activity keeps the step it restored.
 */
package com.cybezo.security.realname;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

/**
 * The verification steps after the agreement was accepted (on RealNameActivity): the step
 * indicator starts at the face check. Returns RESULT_OK once the identity was verified.
 */
public class RealNameVerifyMainActivity extends BaseActivity {

    private static final String TAG_VERIFY = "real_name_verify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            // commitNow makes the fragment exist before onPostCreate looks it up; a plain commit
            // might leave the tag lookup empty.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RealNameVerifyFragment(), TAG_VERIFY).commitNow();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The fragment's view is made once the activity starts, so the step is chosen here.
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RealNameVerifyFragment fragment = (RealNameVerifyFragment) getSupportFragmentManager().findFragmentByTag(TAG_VERIFY);
            if (fragment != null && fragment.getView() != null) {
                // The agreement is already accepted: go on with the face check.
                fragment.showFaceFragment();
            }
        }
    }

    @Override
    public String getPageTitle() {
        return RealNameVerifyMainActivity.class.getSimpleName();
    }
}
