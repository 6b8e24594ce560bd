package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.transfer.DownloadFileTool;

/**
 * Downloads the refreshed representation into the preview directory under the cache file name.
 */
class PreviewFileHelper$1 extends BasePreviewHelper.PreviewRepretationStateListener
{
    final PreviewFileHelper helper;
    final com.network.fransfer.download.Downloader.Builder builder;
    final String cacheFileName;

    PreviewFileHelper$1(PreviewFileHelper previewfilehelper, com.network.fransfer.download.Downloader.Builder builder1, String s)
    {
        super(previewfilehelper);
        helper = previewfilehelper;
        builder = builder1;
        cacheFileName = s;
    }

    @Override
    public void onRepresentationReady(FileItem fileItem, Representation representation)
    {
        // The file version key is the download tool's password, as in every download builder here.
        builder.setFile(BasePreviewHelper.previewDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileItem.getFile_version_key())).submit();
    }
}
