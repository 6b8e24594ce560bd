/*
 * Click handler for the edit screen's non-anonymous choice: it clears is_anonymous on the
 * fragment's shared process, then enables confirm exactly when isTitleValid holds, which on this
 * screen means a non-empty name.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class EditAnonymousOffListener implements View.OnClickListener {
    final EditCollectionFragment fragment;

    EditAnonymousOffListener(EditCollectionFragment editCollectionFragment) {
        this.fragment = editCollectionFragment;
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
