/*
 * Submit handler for the initiate screen: it starts the collection when isTitleValid holds, and
 * otherwise shows an error toast giving the reason.
 */
package com.cybezo.process.collection.fragment;

import android.text.TextUtils;
import android.view.View;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.ruijie.R;

class InitSubmitListener implements View.OnClickListener {
    final InitCollectionFragment fragment;

    InitSubmitListener(InitCollectionFragment initCollectionFragment) {
        this.fragment = initCollectionFragment;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: a missing name is reported first, then a non-anonymous
        // collection with no selected users and no selected groups; if the check failed for
        // neither reason, the click has no visible effect.
        if (fragment.isTitleValid()) {
            // Argument order is that of ProcessApi.addProcess: users, then groups.
            fragment.presenter.initiateCollection(fragment.process, fragment.getUserIds(), fragment.getGroupIds());
        } else if (TextUtils.isEmpty(fragment.process.name)) {
            MessageToast.show(fragment.getContext(), fragment.getString(R.string.please_input_collection_title), ToastType.error);
        } else if (!fragment.process.is_anonymous && (fragment.selectedUsers == null || fragment.selectedUsers.size() == 0)
                && (fragment.selectedGroups == null || fragment.selectedGroups.size() == 0)) {
            MessageToast.show(fragment.getContext(), fragment.getString(R.string.please_add_at_least_one_person), ToastType.error);
        }
    }
}
