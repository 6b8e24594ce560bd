package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.network.fransfer.download.Downloader;

/**
 * Downloads the representation into the offline directory under the cache file name, reporting
 * progress to the offline updater.
 */
class OfflineHelper$3 extends BasePreviewHelper.PreviewRepretationStateListener
{
    final OfflineHelper helper;
    final Downloader.Builder builder;
    final String cacheFileName;


    OfflineHelper$3(OfflineHelper helper, Downloader.Builder builder, String cacheFileName)
    {
        super(helper);
        this.helper = helper;
        this.builder = builder;
        this.cacheFileName = cacheFileName;
    }

    @Override
    void onRepresentationReady(FileItem fileitem, Representation representation)
    {
        // The file version key is passed as the download tool's password.
        builder.setFile(BasePreviewHelper.offlineDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileitem.getFile_version_key())).submit();
    }
}
