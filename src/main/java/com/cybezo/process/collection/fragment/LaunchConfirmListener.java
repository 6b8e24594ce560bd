/*
 * Confirm handler for the launch screen: it marks the process as not closed, then sends it with
 * group, user and removed-user ids to the presenter's edit call, in the order the edit screen
 * uses.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class LaunchConfirmListener implements View.OnClickListener {
    final LaunchCollectionFragment fragment;

    LaunchConfirmListener(LaunchCollectionFragment launchCollectionFragment) {
        this.fragment = launchCollectionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.process.is_closed = false;
        fragment.presenter.editCollection(fragment.process, fragment.getGroupIds(), fragment.getUserIds(), fragment.getRemovedUserIds());
    }
}
