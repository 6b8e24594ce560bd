/*
 * Click handler for the edit screen's anonymous choice: it sets is_anonymous on the fragment's
 * process, then enables or disables confirm from isTitleValid, which here checks only the name.
 */
package com.cybezo.process.collection.fragment;

import android.view.View;

class EditAnonymousOnListener implements View.OnClickListener {
    final EditCollectionFragment fragment;

    EditAnonymousOnListener(EditCollectionFragment editCollectionFragment) {
        this.fragment = editCollectionFragment;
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
