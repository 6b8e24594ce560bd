/*
 * Forwards each upload state change from the updater to the page by posting a StateChangeRunnable
 * through the fragment's runOnUiThread; the result and failure reason are ignored.
 */
package com.cybezo.transfer.fragment;

import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

class UploadStateListener implements OnTransferStateChangeListener<UploadRecord> {
    final UploadFragment fragment;

    UploadStateListener(UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChange(UploadRecord fileInfo, Object result, Object failedReason) {
        fragment
                .runOnUiThread(new StateChangeRunnable(this, fileInfo));
    }
}
