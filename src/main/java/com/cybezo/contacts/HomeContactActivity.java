/*
 * Hosts the contacts home screen by placing a single contacts fragment in a plain container
 * layout; the fragment variant is picked from the stored user settings.
 */
package com.cybezo.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

public class HomeContactActivity extends BaseActivity {

    private HomeContactBaseFragment fragment;

    @Override
    public String getPageTitle() {
        return HomeContactActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by tag first, so the one restored after recreation is reused
        // and no second copy is added.
        fragment = (HomeContactBaseFragment) fm.findFragmentByTag(HomeContactBaseFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = HomeContactBaseFragment.create(this);
            fm.beginTransaction().replace(R.id.container, fragment, HomeContactBaseFragment.class.getSimpleName()).commit();
        }


    }

}
