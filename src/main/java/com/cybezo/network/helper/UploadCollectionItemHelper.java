/*
 * Uploads files for a process in three steps and tracks each one as a CollectionUploadRecord.
 * addRecord gives the record a task id from an Uploader.Builder, starts it in the updater and asks
 * the server for a presigned URL on one executer. When that succeeds, the Uploader sends the file
 * with the updater as its state listener. When the updater's onComplete fires, the record is
 * committed to the process on a second executer, and it stays in records until the commit
 * succeeds. getAllRecords and findByProcessId merge the updater's running and failed lists with
 * those records.
 */
package com.cybezo.network.helper;

import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.CollectionUploadResponse;
import com.cybezo.model.DataTypes.PreUploadResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.helper.transfer.UploadFileTools;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.AppDebug;
import com.network.fransfer.upload.Uploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.TaskExecuter;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * The single instance is created eagerly in the static field and owns the updater, both executers
 * and records; the static helpers reach it through getInstance.
 */
public class UploadCollectionItemHelper {

    // Uploaded records whose commit to the process is in progress or has not succeeded
    final List<CollectionUploadRecord> records;
    private static UploadCollectionItemHelper instance = new UploadCollectionItemHelper();

    /**
     * Field initializers run before this body, so updater already exists when the listener is
     * added. The listener stops the Uploader task by task_id as soon as a record's state becomes
     * cancel.
     */
    private UploadCollectionItemHelper() {
        updater.addListener(new OnTransferStateChangeListener<CollectionUploadRecord>() {
            @Override
            public void onStateChange(CollectionUploadRecord collectionUploadRecord, Object oldState, Object newState) {
                if (collectionUploadRecord.state.equals(BaseState.cancel)) {
                    Uploader.cancel(collectionUploadRecord.task_id);
                }
            }
        });
        // Commits get an executer of their own, apart from the presign executer declared below.
        commitExecuter = TaskBuilder.createExecuter(1);
        // The list is synchronized because commit work adds and removes entries while
        // getAllRecords and clear may use it from other threads.
        records = Collections.synchronizedList(new ArrayList<CollectionUploadRecord>());
    }

    public static UploadCollectionItemHelper getInstance() {
        return instance;
    }

    /**
     * addRecord registers this updater as the Uploader's state listener, and its onComplete
     * override chains the commit after a finished transfer.
     */
    TransferUpdater<CollectionUploadRecord> updater = new TransferUpdater<CollectionUploadRecord>() {
        @Override
        protected Object getKey(CollectionUploadRecord collectionUploadRecord) {
            return super.getKey(collectionUploadRecord);
        }

        @Override
        public void onComplete(int task_id, String url) {
            // Locking records makes the lookup, the updater's own completion handling and the
            // queuing of the commit one step, as seen by getAllRecords while it copies records.
            synchronized (records) {
                // The record is read by task id before super.onComplete runs, and it is handed to
                // commit together with that same id.
                CollectionUploadRecord record = updater.getById(task_id);
                super.onComplete(task_id, url);
                commit(record, task_id);
            }
        }
    };
    private TaskExecuter executer = TaskBuilder.createExecuter(1);
    private TaskExecuter commitExecuter;

    /**
     * Posts the presign request for process_id on executer. A NetworkException reaches callBack
     * unchanged, and any other exception reaches it as NetExcep.unknown.
     */
    private void requestPreUpload(final long process_id, final NetCallBack<DataTypes.PreUploadResponse> callBack) {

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


            protected void handlePreUploadResponse(ProcessParam processParam, DataTypes.PreUploadResponse result) {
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
                handlePreUploadResponse(processParam, (DataTypes.PreUploadResponse) result);
            }

            protected DataTypes.PreUploadResponse fetchPreUpload(ProcessParam processParam) throws NetworkException {
                PreUploadResponse preUploadResponse = (PreUploadResponse) NetEngine.post()
                        .request(ProcessApi.presignUpload(process_id))
                        .execute();
                return preUploadResponse;
            }
        });
    }

    /**
     * index is the upload task id, so a commit failure is reported to the updater under that id.
     * The record stays in records on failure, because only a successful response removes it.
     */
    private void commit(final CollectionUploadRecord record, final int index) {
        commitExecuter.execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam processParam) throws NetworkException {
                return requestCommit(processParam);
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);
                updater.onError(index, e);
            }

            protected void handleCommitResponse(ProcessParam param, DataTypes.CollectionUploadResponse result) {
                if (result == null) {
                    throw new NullPointerException("result");
                }
                // On success the record takes the server response and leaves records, so
                // getAllRecords stops listing it.
                record.onCommitSuccess(result);
                records.remove(record);
            }

            @Override
            protected void onPostResult(ProcessParam param, Object result) {
                handleCommitResponse(param, (CollectionUploadResponse) result);
            }

            protected DataTypes.CollectionUploadResponse requestCommit(ProcessParam processParam) throws NetworkException {
                // The record joins records only when the commit work starts on commitExecuter, not
                // when the work is queued.
                records.add(record);
                // One file is committed per call: ids holds just this record's file item id.
                long[] ids = new long[1];
                ids[0] = record.fileItem.id;
                CollectionUploadResponse response = (CollectionUploadResponse) NetEngine.post()
                        .request(ProcessApi.submitCollection(record.process_id, ids, false))
                        .execute();
                return response;
            }

        });
    }

    public static TransferUpdater<CollectionUploadRecord> getUpdater() {
        return getInstance().updater;
    }

    /**
     * Filters a fresh snapshot from getAllRecords, so the returned list can be changed without
     * touching the updater or records.
     */
    public static ArrayList<CollectionUploadRecord> findByProcessId(final long process_id) {
        ArrayList<CollectionUploadRecord> records = getAllRecords();
        return FilterList.filter(records, new IObjectFilter<CollectionUploadRecord>() {
            @Override
            public boolean accept(CollectionUploadRecord record) {
                return process_id == record.process_id;
            }
        });
    }

    /**
     * Running, failed and committing records are concatenated in that order; no duplicates are
     * removed.
     */
    public static ArrayList<CollectionUploadRecord> getAllRecords() {
        ArrayList<CollectionUploadRecord> records = new ArrayList<>();
        records.addAll(getInstance().updater.getRunningList());
        records.addAll(getInstance().updater.getFailedList());
        // Holding the list's lock keeps commits from adding or removing entries while the list is
        // copied.
        synchronized (instance.records) {
            records.addAll(instance.records);
        }
        return records;
    }

    /**
     * Only running records of this process that have not succeeded are cancelled; failed records
     * and those awaiting commit are left alone. Returns the records on which onCancel was called.
     */
    public ArrayList<CollectionUploadRecord> cancelByProcessId(final long process_id) {

        ArrayList<CollectionUploadRecord> records = FilterList.filter(getInstance().updater.getRunningList(), new IObjectFilter<CollectionUploadRecord>() {

            @Override
            public boolean accept(CollectionUploadRecord record) {
                return process_id == record.process_id && !record.isSucceed();
            }
        });

        for (int i = 0; i < records.size(); i++) {
            records.get(i).onCancel();
        }
        return records;
    }

    /**
     * UploadFileBeen supplies the path and the name for a record tied to process_id.
     */
    public void addFile(long process_id, String filePath) {
        UploadFileBeen been = new UploadFileBeen(filePath);
        CollectionUploadRecord record = new CollectionUploadRecord(been.getPath(), been.getName(), process_id);
        addRecord(record);

    }

    /**
     * The builder is created first so that its id becomes the record's task id before the updater
     * starts tracking the record.
     */
    public void addRecord(final CollectionUploadRecord record) {
        final Uploader.Builder builder = new Uploader.Builder();
        record.setTask_id(builder.getId());
        AppDebug.logDebug("UploadCollectionItemHelper", "======================>>>>>>>>>>>>>>>> add record " + record.fileName);
        updater.start(record);
        requestPreUpload(record.process_id, new NetCallBack<DataTypes.PreUploadResponse>() {

            @Override
            public void onSuccess(PreUploadResponse preUploadResponse) {
                // If the updater no longer returns a record for this task id, the presigned URL is
                // dropped and no transfer starts.
                if (updater.getById(record.getTask_id()) == null) {
                    return;
                }
                record.onPresignUpload();
                // Passing the updater as state listener routes the transfer's states to it, so the
                // onComplete override above starts the commit.
                builder.setFileNamed(record.fileName, record.fileSavePath, "file")
                        .setUrl(preUploadResponse.upload_url)
                        .setCaller(new UploadFileTools())
                        .setStateListener(updater)
                        .start();
            }

            @Override
            public void onFailure(NetworkException e) {
                // A failed presign request marks the record with the exception, and no upload or
                // commit follows.
                record.onException(e);
            }
        });
    }

    /**
     * Empties the commit list and the updater; neither executer is touched.
     */
    public void clear() {
        records.clear();
        updater.clear();
    }

}
