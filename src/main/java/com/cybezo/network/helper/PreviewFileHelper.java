package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.download.Downloader;

import lanronia.execute.TaskBuilder;

/**
 * Singleton that downloads previews into the preview directory, reusing an offline copy when one
 * exists.
 */
public class PreviewFileHelper extends BasePreviewHelper<PreviewRecord> {

    private static PreviewFileHelper instance = new PreviewFileHelper();
    private RepretationManager repretationManager=new RepretationManager();
    protected PreviewFileHelper(){};

    public static PreviewFileHelper getInstance(){
        return instance;
    }


    /**
     * True while a preview record for the item's current category is running; the offline wait
     * task polls this.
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
        // Each request starts its own record under a new downloader request id, which
        // cancelPreview later uses.
        final PreviewRecord record=new OfflineRecord(builder.getRequestId(),fileItem,previewType);
        updater.start(record);
        String fileName = getCacheFileName(fileItem,previewType);
        final String targetFile = String.format("%s/%s", previewDir, fileName);
        record.fileSaveIn=targetFile;
        repretationManager.requestRepresentation(fileItem,previewType,fileVersionId,new PreviewFileHelper$2(this, targetFile, record, previewType, fileName, builder));
    }
    // copies an existing offline file into the preview cache when the item is not being taken offline
    boolean copyFromOffline(final FileItem fileItem, final Category previewType,String fileName) {
        final String offlinePath = String.format("%s/%s", offlineDir, fileName);
        final String targetFile = String.format("%s/%s", previewDir, fileName);

        boolean isOffline = SystemHelper.fileExists(offlinePath) && !OfflineHelper.isOffline(fileItem);
        if (isOffline) {
            TaskBuilder.getInstance().execute(new PreviewFileHelper$4(this, offlinePath, targetFile, fileItem, previewType));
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
        final String fileName = getCacheFileName(fileItem, previewType);
        final String targetFile = String.format("%s/%s", previewDir, fileName);
        Downloader.Builder builder=new Downloader
                .Builder();
        final OfflineRecord fileRecord = new OfflineRecord(builder.getRequestId(),fileItem, previewType);
        updater.start(fileRecord);
        fileRecord.fileSaveIn=targetFile;

        // A cached file ends the request at once; otherwise the offline copy is tried before any
        // network request.
        if (SystemHelper.fileExists(targetFile)) {
            fileRecord.onSuccess(targetFile);
        } else {
            if (!copyFromOffline(fileItem, previewType, fileName)) {
                repretationManager.requestRepresentationForVersion(fileItem, previewType, version, new PreviewFileHelper$3(this, builder, fileName));

            }
        }
    }

    /**
     * 下载文件并预览
     *
     * @param fileItem
     */
    public void previewItem(final FileItem fileItem) {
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

        // Logged before the check so the resolved path and its existence show for every preview
        // request.
        AppDebug.logDebug("PreviewFileHelper", "======================>>>>>>> targetFile " + targetFile + " exists "+ SystemHelper.fileExists(targetFile));

        if (SystemHelper.fileExists(targetFile)) {
            // Unlike downloadVersion, a cached hit here reports through onOfflineSuccess.
            fileRecord.onOfflineSuccess(targetFile);

        } else {
            if (!copyFromOffline(fileItem, previewType, fileName)) {
                repretationManager.requestRepresentationRefresh(fileItem, previewType, false, new PreviewFileHelper$1(this, builder, fileName));
            }
        }
    }

    public void cancelPreview(FileItem fileItem, Category previewType) {
        PreviewRecord fileRecord = findRecord(fileItem, previewType);
        // Finished records are left alone; only unfinished ones have their download cancelled and
        // get marked cancelled.
        if (fileRecord != null && !fileRecord.isSucceed()) {
            Downloader.cancelById(fileRecord.task_id);
            fileRecord.onCancel();
        }
    }
}
