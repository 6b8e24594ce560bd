package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.utils.SystemHelper;

/**
 * Checks the cache again when the representation arrives, since the file may have appeared
 * meanwhile.
 */
class PreviewFileHelper$2 extends BasePreviewHelper.PreviewRepretationStateListener
{
    final PreviewFileHelper helper;
    final String previewPath;
    final PreviewRecord record;
    final Category category;
    final String cacheFileName;
    final com.network.fransfer.download.Downloader.Builder builder;

    PreviewFileHelper$2(PreviewFileHelper previewfilehelper, String s, PreviewRecord previewrecord, Category category1, String s1,
            com.network.fransfer.download.Downloader.Builder builder1)
    {
        super(previewfilehelper);
        helper = previewfilehelper;
        previewPath = s;
        record = previewrecord;
        category = category1;
        cacheFileName = s1;
        builder = builder1;
    }

    @Override
    public void onRepresentationReady(FileItem fileitem, Representation representation)
    {
        // Order matters: cached file first, then offline copy, and only then a network download,
        // so existing data is never fetched twice.
        if (SystemHelper.fileExists(previewPath))
        {
            record.onSuccess(previewPath);
        } else
        if (!helper.copyFromOffline(fileitem, category, cacheFileName))
        {
            builder.setFile(BasePreviewHelper.previewDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileitem.getFile_version_key())).submit();
            return;
        }
    }
}
