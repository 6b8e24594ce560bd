package com.cybezo.folderlist.originversion;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.ruijie.R;

/**
 * The versions of one file (CybezoRedirector.openFileHistoryVersion): hosts HistoryVersionFragment
 * with the launch extras "ItemInfo" (the file) and "file_version_key" as its arguments.
 */
public class FileHistoryVersionActivity extends BaseActivity {

    @Override
    public String getPageTitle() {
        return FileHistoryVersionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null || !(extras.getSerializable("ItemInfo") instanceof FileItem)) {
                finish();
                return;
            }
            Bundle args = new Bundle();
            args.putSerializable("ItemInfo", extras.getSerializable("ItemInfo"));
            Object versionKey = extras.get("file_version_key");
            args.putString("file_version_key", versionKey != null ? versionKey.toString() : null);
            HistoryVersionFragment fragment = new HistoryVersionFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
