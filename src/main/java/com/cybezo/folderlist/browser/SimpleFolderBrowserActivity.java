/*
 * Hosts a FolderBrowserStackFragment for the intent's "spaceLocation". It passes hasAccessAlready
 * as true, so a folder opens directly as folder detail with the intent's
 * "folder_detail_default_type". It passes containGoTo as false, so the action bar has back, go-to
 * and menu turned off.
 */
package com.cybezo.folderlist.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

public class SimpleFolderBrowserActivity extends BaseActivity{
    @Override
    public String getPageTitle() {
        return SimpleFolderBrowserActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // The fragment is added only on first creation; on recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            Bundle bundle = FolderBrowserStackFragment.createArguments(((SpaceLocation) getIntent()
                    .getSerializableExtra("spaceLocation")), false, true, getIntent().getStringExtra("folder_detail_default_type"));
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).commit();
        }
    }
}
