package com.cybezo.network.helper;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.utils.AppDebug;
import com.network.fransfer.download.Downloader;

/**
 * Persists finished offline items and cancels the downloader task when an item is cancelled.
 */
class OfflineHelper$1
    implements OnTransferStateChangeListener<OfflineItem>
{
    final OfflineHelper helper;

    OfflineHelper$1(OfflineHelper offlinehelper)
    {
        helper = offlinehelper;
    }

    @Override
    public void onStateChange(OfflineItem data, Object obj, Object obj1)
    {
        if (data.state.equals(BaseState.success))
        {
            // On success the pending record is replaced by a saved offline item; other states
            // except cancel are ignored.
            OfflineRecordService.getInstance().deleteRecord(new OfflineRecord(data));
            OfflineItemService.getInstance().save(data);
            AppDebug.logDebug("OFFLINE", "\u6267\u884c\u6570\u636e\u5e93\u66f4\u65b0");
            return;
        }
        if (data.state.equals(BaseState.cancel))
            Downloader.cancelById(data.task_id);
    }
}
