package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.transfer.DownloadFileTool;

/**
 * Downloads the representation for a specific file version into the preview directory.
 */
class PreviewFileHelper$3 extends BasePreviewHelper.PreviewRepretationStateListener
{
    final PreviewFileHelper helper;
    final com.network.fransfer.download.Downloader.Builder builder;
    final String cacheFileName;

    PreviewFileHelper$3(PreviewFileHelper previewfilehelper, com.network.fransfer.download.Downloader.Builder builder1, String s)
    {
        super(previewfilehelper);
        helper = previewfilehelper;
        builder = builder1;
        cacheFileName = s;
    }

    @Override
    public void onRepresentationReady(FileItem fileItem, Representation representation)
    {
        // The name comes from the item's current version key, so different versions of one item
        // share a cache file.
        builder.setFile(BasePreviewHelper.previewDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileItem.getFile_version_key())).submit();
    }
}
