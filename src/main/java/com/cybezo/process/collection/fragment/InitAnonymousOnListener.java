/*
 * Click handler for the initiate screen's anonymous choice: it sets is_anonymous on the fragment's
 * process, then enables or disables confirm from the fragment's inherited isTitleValid.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class InitAnonymousOnListener implements View.OnClickListener {
    final InitCollectionFragment fragment;

    InitAnonymousOnListener(InitCollectionFragment initCollectionFragment) {
        this.fragment = initCollectionFragment;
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
