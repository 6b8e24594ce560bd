/*
 * Cache settings screen that shows the size of the file cache and clears it on request. On
 * creation it binds the size label, wires the clear row and starts CalCacheSizeTask for the first
 * reading. The clear task empties the cache and re-reads the size into the shared cacheSize field,
 * then on the UI thread shows a toast and the new size.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ClearCacheActivity extends BaseActionBarActivity {

    /**
     * Package-private so CalCacheSizeTask and CalCacheSizeRunnable can read and write them;
     * cacheSize starts at 0 until a read succeeds.
     */
    TextView cacheSizeText;
    long cacheSize;

    @Override
    public String getPageTitle() {
        return ClearCacheActivity.class.toString();
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(Params.builder().setTitle(getString(R.string.cache_setting)).build());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clearcache);
        cacheSizeText = (TextView) findViewById(R.id.userinfo_server_space);
        findViewById(R.id.lin_clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskBuilder.getInstance().execute(new BaseProcessable() {
                    @Override
                    protected Object doWork(ProcessParam param) {
                        CybezoFileCache.clearCache(false);
                        try {
                            // Re-reading after the clear keeps the label in step with whatever the
                            // cache still holds; a failed read leaves the old size.
                            cacheSize = CybezoFileCache.getCacheSize(ClearCacheActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    protected void onPostResult(ProcessParam param, Object result) {
                        // Skips the toast and the label update when the activity is already
                        // finishing.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageToast.show(ClearCacheActivity.this, getString(R.string.cache_clear_finish));
                                    if (cacheSizeText != null)
                                        cacheSizeText.setText(Utils.formatFileSize(cacheSize, getString(R.string.no_limited)));
                                }
                            });

                        }
                    }
                });
            }
        });
        TaskBuilder.getInstance().execute(new CalCacheSizeTask(this));
    }
}
