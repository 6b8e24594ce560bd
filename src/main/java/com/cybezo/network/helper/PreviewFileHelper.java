/*
 * Fetches preview files into the preview directory for one shared instance, and starts each
 * request as an OfflineRecord in the inherited updater before any work begins. previewFile and
 * downloadVersion check the preview cache first, then schedule a copy of the offline file, and
 * only then request a representation. downloadPreview requests first and makes those checks in
 * PreviewRequestListener once the representation is ready. The listeners submit the download with
 * the updater as listener and the file version key as the DownloadFileTool password. OfflineHelper
 * reads isPreviewed to learn whether a preview of an item is still running.
 */
package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.download.Downloader;

import java.io.IOException;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class PreviewFileHelper extends BasePreviewHelper<PreviewRecord> {

    /**
     * Created eagerly and returned by getInstance. OfflineHelper reaches it through isPreviewed.
     */
    private static PreviewFileHelper instance = new PreviewFileHelper();
    private RepretationManager repretationManager=new RepretationManager();
    protected PreviewFileHelper(){};

    public static PreviewFileHelper getInstance(){
        return instance;
    }


    /**
     * True while a running record exists for the item's current preview category.
     * OfflineWaitDownloadTask polls this to know when to copy.
     */
    public static boolean isPreviewed(FileItem fileItem){
        return hasRecord(fileItem,getPreviewCategory(fileItem));
    }

    public static boolean hasRecord(FileItem fileItem,Category previewType){
        return getInstance().findRecord(fileItem,previewType)!=null;
    }

    public void downloadPreview(final FileItem fileItem,final Category previewType,long fileVersionId){
                 Downloader.Builder builder=new Downloader
                .Builder();
        // The record is created with the builder's request id, and the listener later submits the
        // download through that same builder.
        final PreviewRecord record=new OfflineRecord(builder.getRequestId(),fileItem,previewType);
        // The record is started before the request, so the listener's findRecord lookups see it.
        updater.start(record);
        String fileName = getCacheFileName(fileItem,previewType);
        final String targetFile = String.format("%s/%s", previewDir, fileName);
        record.fileSaveIn=targetFile;
        repretationManager.requestRepresentation(fileItem,previewType,fileVersionId,new PreviewRequestListener(this, targetFile, record, previewType, fileName, builder));
    }
    // copies an existing offline file into the preview cache when the item is not being taken offline
    boolean copyFromOffline(final FileItem fileItem, final Category previewType,String fileName) {
        final String offlinePath = String.format("%s/%s", offlineDir, fileName);
        final String targetFile = String.format("%s/%s", previewDir, fileName);

        // OfflineHelper.isOffline looks up the item's current preview category, not previewType. A
        // true result means the copy task was handed to TaskBuilder and the caller must not also
        // request a download.
        boolean isOffline = SystemHelper.fileExists(offlinePath) && !OfflineHelper.isOffline(fileItem);
        if (isOffline) {
            TaskBuilder.getInstance().execute(new OfflineCopyTask(this, offlinePath, targetFile, fileItem, previewType));
        }
        return isOffline;
    }
    /**
     * 下载文件的指定版本
     *
     * @param fileItem
     * @param previewType
     * @param version
     */
    public void downloadVersion(final FileItem fileItem, final Category previewType, final FileVersion version) {
        // The cache name comes from fileItem itself, so the version argument only shapes the
        // representation request.
        final String fileName = getCacheFileName(fileItem, previewType);
        final String targetFile = String.format("%s/%s", previewDir, fileName);
        Downloader.Builder builder=new Downloader
                .Builder();
        final OfflineRecord fileRecord = new OfflineRecord(builder.getRequestId(),fileItem, previewType);
        updater.start(fileRecord);
        fileRecord.fileSaveIn=targetFile;

        if (SystemHelper.fileExists(targetFile)) {
            fileRecord.onSuccess(targetFile);
        } else {
            if (!copyFromOffline(fileItem, previewType, fileName)) {
                repretationManager.requestRepresentationForVersion(fileItem, previewType, version, new VersionRequestListener(this, builder, fileName));

            }
        }
    }

    /**
     * 下载文件并预览
     *
     * @param fileItem
     */
    public void previewItem(final FileItem fileItem) {
        // The category choice, including the image_1024 or image_2048 rule, comes from
        // getPreviewCategory.
        Category previewType = getPreviewCategory(fileItem);
        previewFile(fileItem, previewType);
    }

    /**
     * 下载文件到指定路径，并预览
     *
     * @param fileItem
     * @param previewType
     */
    public void previewFile(final FileItem fileItem, final Category previewType) {
        final String fileName = getCacheFileName(fileItem, previewType);
        final String targetFile = String.format("%s/%s", previewDir, fileName);
        Downloader.Builder builder=new Downloader.Builder();
        PreviewRecord fileRecord = new OfflineRecord(builder.getRequestId(),fileItem, previewType);
        updater.start(fileRecord);
        fileRecord.fileSaveIn=targetFile;

        AppDebug.logDebug("PreviewFileHelper", "======================>>>>>>> targetFile " + targetFile + " exists "+ SystemHelper.fileExists(targetFile));

        // Order of sources: the cached preview file, then an offline copy, then a representation
        // refresh with the false flag.
        if (SystemHelper.fileExists(targetFile)) {
            fileRecord.onOfflineSuccess(targetFile);

        } else {
            if (!copyFromOffline(fileItem, previewType, fileName)) {
                repretationManager.requestRepresentationRefresh(fileItem, previewType, false, new PreviewRefreshListener(this, builder, fileName));
            }
        }
    }

    /**
     * Acts only on a running record that has not succeeded. It cancels the download by the
     * record's task id, then cancels the record. A missing record is left as is.
     */
    public void cancelPreview(FileItem fileItem, Category previewType) {
        PreviewRecord fileRecord = findRecord(fileItem, previewType);
        if (fileRecord != null && !fileRecord.isSucceed()) {
            Downloader.cancelById(fileRecord.task_id);
            fileRecord.onCancel();
        }
    }

    /**
     * Used by previewFile. Submits into the preview directory under the cache name computed there.
     */
    static class PreviewRefreshListener extends BasePreviewHelper.PreviewRepretationStateListener
    {
        final PreviewFileHelper helper;
        final com.network.fransfer.download.Downloader.Builder builder;
        final String cacheFileName;

        PreviewRefreshListener(PreviewFileHelper previewfilehelper, com.network.fransfer.download.Downloader.Builder builder1, String s)
        {
            super(previewfilehelper);
            helper = previewfilehelper;
            builder = builder1;
            cacheFileName = s;
        }

        @Override
        public void onRepresentationReady(FileItem fileItem, Representation representation)
        {
            builder.setFile(BasePreviewHelper.previewDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileItem.getFile_version_key())).submit();
        }
    }

    /**
     * Holds the record created by downloadPreview and completes it directly when the preview file
     * already exists.
     */
    static class PreviewRequestListener extends BasePreviewHelper.PreviewRepretationStateListener
    {
        final PreviewFileHelper helper;
        final String previewPath;
        final PreviewRecord record;
        final Category category;
        final String cacheFileName;
        final com.network.fransfer.download.Downloader.Builder builder;

        PreviewRequestListener(PreviewFileHelper previewfilehelper, String s, PreviewRecord previewrecord, Category category1, String s1,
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
            // Checked again here because the file may have appeared while the representation was
            // being requested. When copyFromOffline returns true, the copy task completes the
            // record, so nothing is submitted.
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

    /**
     * Used by downloadVersion. The file lands under the same cache name as other previews of this
     * item and category.
     */
    static class VersionRequestListener extends BasePreviewHelper.PreviewRepretationStateListener
    {
        final PreviewFileHelper helper;
        final com.network.fransfer.download.Downloader.Builder builder;
        final String cacheFileName;

        VersionRequestListener(PreviewFileHelper previewfilehelper, com.network.fransfer.download.Downloader.Builder builder1, String s)
        {
            super(previewfilehelper);
            helper = previewfilehelper;
            builder = builder1;
            cacheFileName = s;
        }

        @Override
        public void onRepresentationReady(FileItem fileItem, Representation representation)
        {
            builder.setFile(BasePreviewHelper.previewDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileItem.getFile_version_key())).submit();
        }
    }

    /**
     * Copies an offline file into the preview cache in the background, then completes the running
     * record with the preview path.
     */
    static class OfflineCopyTask extends BaseProcessable
    {
        final PreviewFileHelper helper;
        final String offlinePath;
        final String previewPath;
        final FileItem fileItem;
        final Category category;

        OfflineCopyTask(PreviewFileHelper previewfilehelper, String s, String s1, FileItem fileitem, Category category1)
        {
            super();
            helper = previewfilehelper;
            offlinePath = s;
            previewPath = s1;
            fileItem = fileitem;
            category = category1;
        }

        @Override
        protected Object doWork(ProcessParam processparam)
            throws IOException
        {
            return copyFile(processparam);
        }

        @Override
        protected void onError(Exception exception)
        {
            PreviewRecord previewRecord = helper.findRecord(fileItem, category);
            if (previewRecord != null)
                previewRecord.onException(exception);
        }

        protected void onCopyComplete(ProcessParam processparam, Boolean boolean1)
        {
            // The Boolean is not inspected. copyFile returns true or throws an IOException out of
            // doWork, so a failed copy never arrives here as false.
            PreviewRecord previewRecord = helper.findRecord(fileItem, category);
            if (previewRecord != null)
                previewRecord.onSuccess(previewPath);
        }

        @Override
        protected void onPostResult(ProcessParam processparam, Object obj)
        {
            onCopyComplete(processparam, (Boolean) obj);
        }

        protected Boolean copyFile(ProcessParam processparam)
            throws IOException
        {
            SystemHelper.copyFile(offlinePath, previewPath);
            return Boolean.valueOf(true);
        }
    }
}
