package com.cybezo.upload.external;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.ruijie.R;

/**
 * Hosts SelectAndUploadFragment, with the intent extras (FileUploadPresenter.buildArguments) as
 * its arguments.
 */
public class SelectAndUploadActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "select_and_upload";

    @Override
    public String getPageTitle() {
        return SelectAndUploadActivity.class.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            SelectAndUploadFragment fragment = new SelectAndUploadFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FRAGMENT_TAG).commit();
        }
    }
}
