package com.cybezo.network.helper;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.utils.SystemHelper;

import java.io.IOException;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

//处理离线开始时本地无离线文件,但是有预览文件,等待预览完成后copy
class OfflineHelper$OfflineWaitDownloadTask extends BaseProcessable
{
    /**
     * Paths share one cache file name, so the copy keeps the name when moving from preview to
     * offline directory.
     */
    final OfflineHelper helper;
    final String offlinePath;
    final Category category;
    final String cacheFileName;
    final String previewPath;
    public FileItem fileItem;

    public OfflineHelper$OfflineWaitDownloadTask(OfflineHelper alflinehelper, FileItem fileitem, Category category1)
    {
        super();
        helper = alflinehelper;
        fileItem = fileitem;
        category = category1;
        cacheFileName = BasePreviewHelper.getCacheFileName(fileitem, category1);
        previewPath = String.format("%s/%s", new Object[] {
            BasePreviewHelper.previewDir, cacheFileName
        });
        offlinePath = String.format("%s/%s", new Object[] {
            BasePreviewHelper.offlineDir, cacheFileName
        });
    }

    @Override
    protected Object doWork(ProcessParam processparam) throws IOException, InterruptedException
    {
        return downloadFile(processparam);
    }

    @Override
    protected void onError(Exception exception)
    {
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
            previewRecord.onException(exception);
    }

    protected void onDownloadComplete(ProcessParam processparam, Boolean boolean1)
    {
        PreviewRecord previewRecord = helper.findRecord(fileItem, category);
        if (previewRecord != null)
        {
            if (Boolean.TRUE.equals(boolean1))
                previewRecord.onSuccess(null);
            else
                previewRecord.onException(new IOException("preview file not found: " + previewPath));
        }
    }

    @Override
    protected void onPostResult(ProcessParam processparam, Object obj)
    {
        onDownloadComplete(processparam, (Boolean) obj);
    }

    /**
     * Polls once per second until the item is no longer being previewed; an interrupt ends the
     * wait with InterruptedException.
     */
    protected Boolean downloadFile(ProcessParam processparam1)
        throws IOException, InterruptedException
    {
        do
        {
            if (!PreviewFileHelper.isPreviewed(fileItem))
                break;
            Thread.sleep(1000L);
        } while (true);
        // Returns false when the preview finished without leaving a file; the record then gets
        // onException in onDownloadComplete.
        if (SystemHelper.fileExists(previewPath))
        {
            SystemHelper.copyFile(previewPath, offlinePath);
            return Boolean.valueOf(true);
        } else
        {
            return Boolean.valueOf(false);
        }
    }
}
