/*
 * Computes the cache size for ClearCacheActivity by storing it in the activity's cacheSize field,
 * then posts CalCacheSizeRunnable to show it unless the activity is finishing.
 */
package com.cybezo.settings;

import com.cybezo.filecache.CybezoFileCache;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class CalCacheSizeTask extends BaseProcessable
{

    final ClearCacheActivity activity;

    CalCacheSizeTask(ClearCacheActivity clearcacheactivity)
    {
        activity = clearcacheactivity;
    }

    @Override
    protected Object doWork(ProcessParam processparam)
    {
        try
        {
            activity.cacheSize = CybezoFileCache.getCacheSize(activity);
        }
        catch (Exception e)
        {
            // On failure the previous cacheSize stays, 0 before any successful read, and the label
            // shows that value.
            e.printStackTrace();
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected void onPostResult(ProcessParam processparam, Object obj)
    {
        if (!activity.isFinishing())
        {
            activity.runOnUiThread(new CalCacheSizeRunnable(this));
        }
    }
}
