/*
 * Passes the caller's "user" extra on to MyUserInfoFragment. Each time it closes, it replies with
 * the user currently held in AppDataCache, not the one it was given.
 */
package com.cybezo.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.AppDataCache;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

/**
 * The signed-in user's own profile (MyUserInfoFragment with the "user" extra). When it closes it
 * returns RESULT_OK with the current user under "user", so the caller can show the changes.
 */
public class MyUserDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            MyUserInfoFragment fragment = new MyUserInfoFragment();
            Bundle args = new Bundle();
            // Passed on as it is, so a caller that sends no user leaves the argument null.
            args.putSerializable("user", getIntent().getSerializableExtra("user"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("user", AppDataCache.getCurrentUser());
        setResult(Activity.RESULT_OK, data);
        super.finish();
        // Runs after super.finish and replaces the closing animation with a slide to the right.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public String getPageTitle() {
        return MyUserDetailActivity.class.getSimpleName();
    }
}
