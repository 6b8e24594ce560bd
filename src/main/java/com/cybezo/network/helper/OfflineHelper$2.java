package com.cybezo.network.helper;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.PreviewRecord;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;

/**
 * Listener for the wait-and-copy task; reports the copy target to the record and clears the item
 * from waitingTasks.
 */
class OfflineHelper$2
    implements Processable.ProcessableListener
{
    final OfflineHelper helper;
    final FileItem fileItem;
    final Category category;
    final String offlinePath;

    OfflineHelper$2(OfflineHelper offlinehelper, FileItem fileitem, Category category1, String s)
    {
        helper = offlinehelper;
        fileItem = fileitem;
        category = category1;
        offlinePath = s;
    }

    @Override
    public void onStart(Processable baseprocessable, ProcessParam processparam)
    {
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onWattingCopy(offlinePath);
    }

    @Override
    public void onResult(Processable baseprocessable, ProcessParam processparam, Object obj)
    {
        // Both finishing and removal clear the entry, so a later startOfflineDownload for the item
        // can queue a new task.
        helper.waitingTasks.remove(fileItem);
    }

    @Override
    public void onFinish(Processable baseprocessable, ProcessParam processparam)
    {
        helper.waitingTasks.remove(fileItem);
    }
}
