/*
 * Applies one upload state change to the page: a cancelled record triggers a full reload, and in
 * every case the record's row is updated in the adapter and the new state is logged under the page
 * name.
 */
package com.cybezo.transfer.fragment;

import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.utils.AppDebug;

class StateChangeRunnable implements Runnable{

    final UploadStateListener listener;
    final UploadRecord record;

    StateChangeRunnable(UploadStateListener listener, UploadRecord record) {
        this.listener = listener;
        this.record = record;
    }

    @Override
    public void run() {
        if (record.state.equals(UploadRecord.State.cancel))
            listener.fragment.loadRecords();
        listener.fragment.mAdapter.updateRecord(record);

        AppDebug.logDebug(listener.fragment.getPageName(), "==========================>>>>>>>>>>>> stateChangeListener "
                + record.state);
    }
}
