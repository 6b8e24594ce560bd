/*
 * Click handler for the initiate screen's non-anonymous choice: it sets is_anonymous false on the
 * fragment's process, then enables or disables confirm from isTitleValid, which this fragment does
 * not override.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class InitAnonymousOffListener implements View.OnClickListener {
    final InitCollectionFragment fragment;

    InitAnonymousOffListener(InitCollectionFragment initCollectionFragment) {
        this.fragment = initCollectionFragment;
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
