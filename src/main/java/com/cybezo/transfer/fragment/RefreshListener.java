/*
 * Turns a swipe-to-refresh gesture into a full list reload; UpdateListRunnable later stops the
 * refresh indicator.
 */
package com.cybezo.transfer.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final UploadFragment fragment;

    RefreshListener(UploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadRecords();
    }
}
