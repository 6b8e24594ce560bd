/*
 * Hosts a FolderBrowserStackFragment that opens the SpaceLocation from the intent extra
 * "spaceLocation". It passes containGoTo and hasAccessAlready as false, so a folder location opens
 * as a share folder. The location is kept in saved state so it survives recreation.
 */
package com.cybezo.folderlist.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

public class ShareFolderBrowserActivity extends BaseActivity {
    private SpaceLocation spaceLocation;

    @Override
    public String getPageTitle() {
        return ShareFolderBrowserActivity.class.getSimpleName();
    }

    @Override
    public void finish() {
        super.finish();
        // The finish animation runs right after super.finish().
        CybezoAnimationUtils.playFinishAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores it by itself.
        if (savedInstanceState == null) {
            spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
            Bundle bundle = FolderBrowserStackFragment.createArguments(spaceLocation, false, false, "");
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).commit();
        } else {
            // On recreation the location comes from the value written in onSaveInstanceState.
            spaceLocation = (SpaceLocation) savedInstanceState.getSerializable("spaceLocation");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("spaceLocation", spaceLocation);
    }
}
