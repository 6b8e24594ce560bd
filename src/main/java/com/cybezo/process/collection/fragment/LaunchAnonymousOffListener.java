/*
 * Click handler for the launch screen's non-anonymous choice: it sets is_anonymous false on the
 * fragment's process, then enables or disables confirm from isTitleValid, which this fragment
 * inherits rather than defines.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class LaunchAnonymousOffListener implements View.OnClickListener {
    final LaunchCollectionFragment fragment;

    LaunchAnonymousOffListener(LaunchCollectionFragment launchCollectionFragment) {
        this.fragment = launchCollectionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.process.is_anonymous = false;
        if (fragment.isTitleValid()) {
            fragment.bottomBar.setConfirmEnabled(true);
        } else {
            fragment.bottomBar.setConfirmEnabled(false);
        }
    }
}
