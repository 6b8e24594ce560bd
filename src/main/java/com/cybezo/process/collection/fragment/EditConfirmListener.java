package com.cybezo.process.collection.fragment;

import android.view.View;

/**
 * Submits edits; the collection is reopened before the request is sent.
 */
class EditConfirmListener implements View.OnClickListener {
    final EditCollectionFragment fragment;

    EditConfirmListener(EditCollectionFragment editCollectionFragment) {
        this.fragment = editCollectionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.process.is_closed = false;
        // Argument order is that of ProcessApi.updateProcess: added groups, added users, removed users.
        fragment.presenter.editCollection(fragment.process, fragment.getGroupIds(), fragment.getUserIds(), fragment.getRemovedUserIds());
    }
}
