package com.cybezo.network.helper;

import com.cybezo.listfilter.FilterList;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.download.Downloader;

import java.util.ArrayList;
import java.util.HashMap;

import lanronia.execute.TaskBuilder;

/**
 * Singleton that keeps files in the offline directory; waitingTasks holds at most one
 * copy-after-preview task per item.
 */
public class OfflineHelper extends BasePreviewHelper<OfflineItem> {
    private static OfflineHelper instance = new OfflineHelper();
    HashMap<FileItem, OfflineHelper$OfflineWaitDownloadTask> waitingTasks = new HashMap<FileItem, OfflineHelper$OfflineWaitDownloadTask>();
    private RepretationManager repretationManager = new RepretationManager();

    private OfflineHelper() {
        updater.addListener(new OfflineHelper$1(this));
    }

    public final static OfflineHelper getInstance() {
        return instance;
    }

    /**
     * Running and failed records together; a failed item is still listed but isOffline does not
     * see it.
     */
    public static ArrayList<OfflineItem> getAllItems() {
        ArrayList<OfflineItem> list=new ArrayList<OfflineItem>();
        list.addAll(getInstance().updater.getRunningList());
        list.addAll(getInstance().updater.getFailedList());
        return list;
    }

    /**
     * True only while a running record exists for the item's current preview category.
     */
    public static boolean isOffline(FileItem fileItem) {
        return getInstance().findRecord(fileItem,getPreviewCategory(fileItem))!=null;
    }

    public static OfflineItem findItem(final FileItem fileItem) {
        // Matches by item id alone, unlike findRecord, which uses FileItem equality.
        return FilterList.findFirst(getAllItems(), new OfflineHelper$4(fileItem));
    }

    /**
     * The record is started before the file checks, so an existing offline file still passes
     * through the updater and reports success at once.
     */
    public void startOfflineDownload(final FileItem fileItem) {
        final Category previewType = getPreviewCategory(fileItem);
        final String fileName = getCacheFileName(fileItem, previewType);
        final Downloader.Builder builder=new Downloader
                .Builder();
        OfflineItem offlineItem = findItem(fileItem);
        if (offlineItem == null) {
            offlineItem = new OfflineItem(fileItem, previewType);
        }
        offlineItem.setTask_id(builder.getRequestId());
        updater.start(offlineItem);
        // Skips everything when a copy task for this item is already waiting, so repeated calls do
        // not queue a second copy.
        if (!waitingTasks.containsKey(fileItem)) {
            String targetFile = String.format("%s/%s", offlineDir, fileName);
            offlineItem.fileSaveIn = targetFile;
            if (SystemHelper.fileExists(targetFile)) {
                offlineItem.onOfflineSuccess(targetFile);
            } else {
                targetFile = String.format("%s/%s", offlineDir, fileName);
                // While a preview download is running, wait for it and copy its file instead of
                // downloading twice.
                if (SystemHelper.fileExists(targetFile)
                        || PreviewFileHelper.isPreviewed(fileItem)) {
                    final OfflineHelper$OfflineWaitDownloadTask task = new OfflineHelper$OfflineWaitDownloadTask(this, fileItem, previewType);
                    waitingTasks.put(fileItem, task);
                    task.addListener(new OfflineHelper$2(this, fileItem, previewType, targetFile));
                    TaskBuilder.getInstance().execute(task);
                } else {
                    repretationManager.requestRepresentationRefresh(fileItem, previewType, true, new OfflineHelper$3(this, builder, fileName));
                }
            }
        }
    }
}
