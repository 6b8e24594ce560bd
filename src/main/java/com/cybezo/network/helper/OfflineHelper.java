/*
 * Takes files offline by putting a copy in the offline directory, tracked as OfflineItem records
 * in the updater of one shared instance. startOfflineDownload reuses or creates the item and
 * starts it, then takes one of three paths. An existing offline file completes it at once. An
 * existing or running preview is awaited by a background task and then copied. Otherwise a
 * representation is requested, and its listener submits a download into the offline directory. A
 * state listener registered in the constructor saves items that succeed and cancels the downloads
 * of cancelled ones.
 */
package com.cybezo.network.helper;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.download.Downloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;

public class OfflineHelper extends BasePreviewHelper<OfflineItem> {
    /**
     * Created eagerly, and the constructor is private, so the state listener is registered on a
     * single updater.
     */
    private static OfflineHelper instance = new OfflineHelper();
    /**
     * FileItems that have a wait-and-copy task pending. startOfflineDownload adds the entries and
     * WaitCopyListener removes them.
     */
    HashMap<FileItem, OfflineWaitDownloadTask> waitingTasks = new HashMap<FileItem, OfflineWaitDownloadTask>();
    private RepretationManager repretationManager = new RepretationManager();

    private OfflineHelper() {
        updater.addListener(new OfflineStateListener(this));
    }

    public final static OfflineHelper getInstance() {
        return instance;
    }

    /**
     * Running items come before failed ones. The result is a new ArrayList, so changing it leaves
     * the updater's lists alone.
     */
    public static ArrayList<OfflineItem> getAllItems() {
        ArrayList<OfflineItem> list=new ArrayList<OfflineItem>();
        list.addAll(getInstance().updater.getRunningList());
        list.addAll(getInstance().updater.getFailedList());
        return list;
    }

    /**
     * True only while a record for the item's current preview category is in the running list. An
     * item that is only in the failed list gives false.
     */
    public static boolean isOffline(FileItem fileItem) {
        return getInstance().findRecord(fileItem,getPreviewCategory(fileItem))!=null;
    }

    /**
     * Matches by item id across running and failed items, unlike findRecord, which compares whole
     * FileItems and skips failed ones. Returns null when nothing matches.
     */
    public static OfflineItem findItem(final FileItem fileItem) {
        return FilterList.findFirst(getAllItems(), new ItemIdFilter(fileItem));
    }

    public void startOfflineDownload(final FileItem fileItem) {
        final Category previewType = getPreviewCategory(fileItem);
        final String fileName = getCacheFileName(fileItem, previewType);
        final Downloader.Builder builder=new Downloader
                .Builder();
        // Reusing a found item, including a failed one, restarts it instead of adding a second
        // record for the same file.
        OfflineItem offlineItem = findItem(fileItem);
        if (offlineItem == null) {
            offlineItem = new OfflineItem(fileItem, previewType);
        }
        // The item carries this builder's request id. OfflineStateListener later passes
        // data.task_id to Downloader.cancelById, and OfflineDownloadListener submits the download
        // through this same builder.
        offlineItem.setTask_id(builder.getRequestId());
        // The item is started before any task or listener runs, so their findRecord lookups can
        // see it.
        updater.start(offlineItem);
        // While a wait task is pending for this item, a repeat call only restarts the item and
        // schedules nothing new.
        if (!waitingTasks.containsKey(fileItem)) {
            String targetFile = String.format("%s/%s", offlineDir, fileName);
            offlineItem.fileSaveIn = targetFile;
            if (SystemHelper.fileExists(targetFile)) {
                offlineItem.onOfflineSuccess(targetFile);
            } else {
                targetFile = String.format("%s/%s", offlineDir, fileName);
                // When the preview directory holds the file, or a preview download is running,
                // wait for it and copy its file instead of downloading twice.
                if (SystemHelper.fileExists(String.format("%s/%s", previewDir, fileName))
                        || PreviewFileHelper.isPreviewed(fileItem)) {
                    final OfflineWaitDownloadTask task = new OfflineWaitDownloadTask(this, fileItem, previewType);
                    waitingTasks.put(fileItem, task);
                    task.addListener(new WaitCopyListener(this, fileItem, previewType, targetFile));
                    TaskBuilder.getInstance().execute(task);
                } else {
                    // This is the fallback when neither an offline copy nor a preview exists. The
                    // true flag here differs from the false that previewFile passes.
                    repretationManager.requestRepresentationRefresh(fileItem, previewType, true, new OfflineDownloadListener(this, builder, fileName));
                }
            }
        }
    }

    /**
     * On success, deletes the matching OfflineRecord and saves the item. On cancel, stops the
     * download by task id. Every other state is ignored.
     */
    static class OfflineStateListener
        implements OnTransferStateChangeListener<OfflineItem>
    {
        final OfflineHelper helper;

        OfflineStateListener(OfflineHelper offlinehelper)
        {
            helper = offlinehelper;
        }

        @Override
        public void onStateChange(OfflineItem data, Object obj, Object obj1)
        {
            if (data.state.equals(BaseState.success))
            {
                OfflineRecordService.getInstance().deleteRecord(new OfflineRecord(data));
                OfflineItemService.getInstance().save(data);
                AppDebug.logDebug("OFFLINE", "\u6267\u884c\u6570\u636e\u5e93\u66f4\u65b0");
                return;
            }
            if (data.state.equals(BaseState.cancel))
                Downloader.cancelById(data.task_id);
        }
    }

    /**
     * onStart marks the running offline record as waiting for a copy to offlinePath. Either
     * onResult or onFinish removes the waitingTasks entry, so a later startOfflineDownload can
     * schedule again. Removing twice from a HashMap does nothing the second time.
     */
    static class WaitCopyListener
        implements Processable.ProcessableListener
    {
        final OfflineHelper helper;
        final FileItem fileItem;
        final Category category;
        final String offlinePath;

        WaitCopyListener(OfflineHelper offlinehelper, FileItem fileitem, Category category1, String s)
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
            helper.waitingTasks.remove(fileItem);
        }

        @Override
        public void onFinish(Processable baseprocessable, ProcessParam processparam)
        {
            helper.waitingTasks.remove(fileItem);
        }
    }

    /**
     * Saves into the offline directory under the shared cache name, with the updater as download
     * listener and the file version key as the DownloadFileTool password.
     */
    static class OfflineDownloadListener extends BasePreviewHelper.PreviewRepretationStateListener
    {
        final OfflineHelper helper;
        final Downloader.Builder builder;
        final String cacheFileName;


        OfflineDownloadListener(OfflineHelper helper, Downloader.Builder builder, String cacheFileName)
        {
            super(helper);
            this.helper = helper;
            this.builder = builder;
            this.cacheFileName = cacheFileName;
        }

        @Override
        void onRepresentationReady(FileItem fileitem, Representation representation)
        {
            builder.setFile(BasePreviewHelper.offlineDir, cacheFileName).setUrl(representation.download_url).setListener(helper.updater).setDownloader(new DownloadFileTool().setPassword(fileitem.getFile_version_key())).submit();
        }
    }

    /**
     * Accepts an item whose FileItem has the same item id as the one given.
     */
    static final class ItemIdFilter
        implements IObjectFilter<OfflineItem>
    {
        final FileItem fileItem;

        ItemIdFilter(FileItem fileitem)
        {
            fileItem = fileitem;
        }

        @Override
        public boolean accept(OfflineItem offlineItem)
        {
            return offlineItem.getFileItem().getItemId() == fileItem.getItemId();
        }
    }

    //处理离线开始时本地无离线文件,但是有预览文件,等待预览完成后copy
    static class OfflineWaitDownloadTask extends BaseProcessable
    {
        final OfflineHelper helper;
        final String offlinePath;
        final Category category;
        final String cacheFileName;
        final String previewPath;
        public FileItem fileItem;

        public OfflineWaitDownloadTask(OfflineHelper alflinehelper, FileItem fileitem, Category category1)
        {
            super();
            helper = alflinehelper;
            fileItem = fileitem;
            category = category1;
            // The preview and offline paths share one cache name, so the copy keeps its file name
            // in the other directory.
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

        /**
         * Receives the Boolean from downloadFile through onPostResult. True completes the offline
         * record with a null path, and false reports an IOException that names the preview path.
         */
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
         * Polls once a second while PreviewFileHelper still has a running record for the item's
         * current preview category, blocking this worker until that preview leaves the running
         * list. If no preview is running, it falls through at once. An interrupt during the sleep
         * ends the wait and propagates out of doWork.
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
}
