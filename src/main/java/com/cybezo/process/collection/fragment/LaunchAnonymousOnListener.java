/*
 * Click handler for the launch screen's anonymous choice: it sets is_anonymous on the fragment's
 * process, then enables or disables confirm from the fragment's inherited isTitleValid.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class LaunchAnonymousOnListener implements View.OnClickListener {
    final LaunchCollectionFragment fragment;

    LaunchAnonymousOnListener(LaunchCollectionFragment launchCollectionFragment) {
        this.fragment = launchCollectionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.process.is_anonymous = true;
        if (fragment.isTitleValid()) {
            fragment.bottomBar.setConfirmEnabled(true);
        } else {
            fragment.bottomBar.setConfirmEnabled(false);
        }
    }
}
