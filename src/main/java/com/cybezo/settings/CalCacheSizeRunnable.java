/*
 * Writes the cache size computed by CalCacheSizeTask into the clear-cache screen's label,
 * formatted for display, and skips this when the label was never bound.
 */
package com.cybezo.settings;

import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;

class CalCacheSizeRunnable
    implements Runnable
{

    final CalCacheSizeTask task;

    CalCacheSizeRunnable(CalCacheSizeTask calcachesizetask)
    {
        task = calcachesizetask;
    }

    @Override
    public void run()
    {
        if (task.activity.cacheSizeText != null)
        {
            task.activity.cacheSizeText.setText(Utils.formatFileSize(task.activity.cacheSize, task.activity.getString(R.string.no_limited)));
        }
    }
}
