/*
 * Shows a loaded record list: it replaces the adapter's records and stops the refresh indicator.
 * It shows the empty page when the list is null or empty and the list otherwise, then hides the
 * loading view.
 */
package com.cybezo.transfer.fragment;

import android.view.View;

import java.util.List;

class UpdateListRunnable implements Runnable {

    final GetUploadRecordTask task;
    final List records;

    UpdateListRunnable(GetUploadRecordTask task, List result) {
        this.task = task;
        this.records = result;
    }

    @Override
    public void run() {
        task.fragment.mAdapter.setRecords(records);

        task.fragment.mRefreshLayout.finishRefresh();
        if (records != null && records.size() != 0) {
            task.fragment.showContentView();
        } else {
            task.fragment.showEmptyView();
        }

        task.fragment.mLoadingView.setVisibility(View.GONE);
    }
}
