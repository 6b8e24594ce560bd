package com.cybezo.transfer;

import android.app.Activity;
import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.fragment.UploadFragment;

/**
 * The transfer list (running, failed and finished uploads), shown by UploadFragment. A caller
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
        if (getSupportFragmentManager().findFragmentByTag(UploadFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new UploadFragment(), UploadFragment.TAG)
                    .commit();
        }
    }
}
