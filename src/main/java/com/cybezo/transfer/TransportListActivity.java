package com.cybezo.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.transfer.fragment.DownloadFragment;
import com.cybezo.transfer.fragment.UploadFragment;
import com.cybezo.widget.tablayout.CustomTabLayout;

/**
 * The transfer list: running, failed and finished uploads (UploadFragment) and downloads (DownloadFragment). A caller
 * that opened it for a result gets RESULT_OK when it closes, to refresh what the uploads changed.
 */
public class TransportListActivity extends BaseActivity {

    @Override
    public String getPageTitle() {
        return TransportListActivity.class.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        setResult(Activity.RESULT_OK);
        // The tab strip above the page: uploads first, then downloads (files kept offline).
        CustomTabLayout tabs = new CustomTabLayout(this);
        ((ViewGroup) findViewById(R.id.container).getParent()).addView(tabs, 0);
        new TabLayoutManager(this, tabs, R.id.container)
                .addTab(getString(R.string.transfer_uploads), UploadFragment.TAG, UploadFragment.class, null)
                .addTab(getString(R.string.transfer_downloads), DownloadFragment.TAG, DownloadFragment.class, null)
                .init(getSupportFragmentManager(), UploadFragment.TAG);
    }
}
