/*
 * Uploads files into a folder and tracks each one as an UploadRecord in a TransferUpdater.
 * addRecord assigns the record an Uploader task id, starts it in the updater and requests a
 * presigned URL for the folder and target file on a single executer. The Uploader then sends the
 * file and reports its states to the updater. There is no commit step: the constructor's state
 * listener persists records and new file items, stops cancelled tasks and resends failed ones that
 * are started again.
 */
package com.cybezo.network.helper;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.coredata.UploadRecordService;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes.PreUploadResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.helper.transfer.UploadFileTools;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.AppDebug;
import com.network.fransfer.upload.Uploader;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.TaskExecuter;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UploadItemHelper {

    private static UploadItemHelper instance = new UploadItemHelper();

    /**
     * The listener saves the upload record to local storage on success and on fault. On success it
     * also saves the new file item, marked as newly inserted. A failed record that is started again
     * is uploaded again.
     */
    private UploadItemHelper() {
        updater.addListener(new OnTransferStateChangeListener<UploadRecord>() {
            @Override
            public void onStateChange(UploadRecord uploadRecord, Object oldState, Object newState) {
                // setNewInsert is called before saveItem so that the stored item carries the flag.
                if (uploadRecord.state.equals(BaseState.success)) {
                    UploadRecordService.getInstance().save(uploadRecord);
                    uploadRecord.fileItem.setNewInsert(true);
                    FileFolderService.getInstance().saveItem((BaseItem) uploadRecord.fileItem);
                } else if (uploadRecord.state.equals(BaseState.fault)) {
                    UploadRecordService.getInstance().save(uploadRecord);
                } else if (uploadRecord.state.equals(BaseState.cancel)) {
                    // Cancelling uses the task id set in addRecord; a record that was resent has a
                    // new task id by then.
                    Uploader.cancel(uploadRecord.task_id);
                } else if (uploadRecord.state.equals(BaseState.start) && BaseState.fault.equals(oldState)) {
                    // a failed upload started again (tapped in the transfer list) is sent anew
                    addRecord(uploadRecord);
                }
            }
        });
    }

    public static UploadItemHelper getInstance() {
        return instance;
    }

    /**
     * onComplete is not overridden here, unlike in the collection helper, so a finished upload
     * triggers no further request.
     */
    TransferUpdater<UploadRecord> updater = new TransferUpdater<>();
    /**
     * Presign requests for all folder uploads share this one executer.
     */
    private TaskExecuter executer = TaskBuilder.createExecuter(1);

    /**
     * removeUnmatched is applied to a fresh list from getAllRecords, so the updater's own lists are
     * not changed.
     */
    public static ArrayList<UploadRecord> filterByFolderId(final long folder_id) {
        ArrayList<UploadRecord> list = getAllRecords();
        FilterList.removeUnmatched(list, new IObjectFilter<UploadRecord>() {
            @Override
            public boolean accept(UploadRecord uploadRecord) {
                return uploadRecord.folder_id == folder_id;
            }
        });
        return list;
    }

    public static TransferUpdater<UploadRecord> getUpdater() {
        return getInstance().updater;
    }

    /**
     * Only running and failed records are listed; there is no separate commit list here.
     */
    public static ArrayList<UploadRecord> getAllRecords() {
        ArrayList<UploadRecord> records = new ArrayList<>();
        records.addAll(getInstance().updater.getRunningList());
        records.addAll(getInstance().updater.getFailedList());
        return records;
    }


    /**
     * Package-private. A NetworkException reaches callBack unchanged, and any other exception
     * reaches it as NetExcep.unknown.
     */
    void requestPreUpload(final long folder_id, final long targetId, final NetCallBack<PreUploadResponse> callBack) {

        executer.execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam processParam) throws NetworkException {
                return fetchPreUpload(processParam);
            }

            @Override
            protected void onError(Exception e) {
                if (callBack != null) {
                    if (e instanceof NetworkException) {
                        callBack.onFailure((NetworkException) e);
                    } else {
                        callBack.onFailure(new NetworkException(NetworkException.NetExcep.unknown));
                    }
                }
            }


            protected void handlePreUploadResponse(ProcessParam processParam, PreUploadResponse result) {
                // A null response throws here instead of calling onSuccess, so callers never
                // receive null.
                if (result == null) {
                    throw new NullPointerException("result");
                }
                if (result != null) {
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                }
            }

            @Override
            protected void onPostResult(ProcessParam processParam, Object result) {
                handlePreUploadResponse(processParam, (PreUploadResponse) result);
            }

            // The presign request names both the folder and targetId, which is the target file id
            // taken from the UploadFileBeen.
            protected PreUploadResponse fetchPreUpload(ProcessParam processParam) throws NetworkException {
                PreUploadResponse preUploadResponse = (PreUploadResponse) NetEngine.post()
                        .request(FileFolderApi.presignUpload(folder_id, targetId))
                        .execute();
                return preUploadResponse;
            }
        });
    }

    public void addFile(long folder_id, UploadFileBeen been) {
        // target_file_id comes from the been and is passed on to the presign request.
        UploadRecord record = new UploadRecord(folder_id, been.getTarget_file_id(), been.getPath(), been.getName());
        addRecord(record);
    }

    /**
     * The listener also calls this when a failed record is started again; a new Builder then gives
     * the same record a fresh task id before the updater starts it.
     */
    public void addRecord(final UploadRecord record) {
        final Uploader.Builder builder = new Uploader.Builder();
        record.setTask_id(builder.getId());
        AppDebug.logDebug("UploadItemHelper", "======================>>>>>>>>>>>>>>>> add record " + record.fileName);
        updater.start(record);
        requestPreUpload(record.folder_id, record.target_file_id, new NetCallBack<PreUploadResponse>() {

            @Override
            public void onSuccess(PreUploadResponse preUploadResponse) {
                // If the updater no longer returns a record for this task id, the presigned URL is
                // dropped and no transfer starts.
                if (updater.getById(record.getTask_id()) == null) {
                    return;
                }
                record.onPresign_upload();
                // The updater is the state listener, so success, fault and cancel reach the
                // constructor's listener through it.
                builder.setFileNamed(record.fileName, record.fileSavePath, "file")
                        .setUrl(preUploadResponse.upload_url)
                        .setCaller(new UploadFileTools())
                        .setStateListener(updater)
                        .start();
            }

            @Override
            public void onFailure(NetworkException e) {
                // A failed presign request marks the record with the exception, and no transfer
                // starts.
                record.onException(e);
            }
        });
    }

    /**
     * Cancels the upload: the record's cancel state stops the Uploader task (see the listener in
     * the constructor) and the updater stops tracking it.
     */
    public void cancel(UploadRecord record) {
        // A null record, or one that already succeeded, is left as it is.
        if (record != null && !record.isSucceed()) {
            record.onCancel();
        }
    }

    /**
     * Only the updater is cleared; the executer and any presign request in flight are left alone.
     */
    public void clear() {
        updater.clear();
    }

}
