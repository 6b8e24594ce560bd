/*
 * Tracks the upload of one local file into a collection. The constructor takes the file format and
 * size from the local path and name. State then moves through presign_upload and either
 * commit_success or success, and every change notifies observers. Both finishing paths copy the
 * item id and version key from the resulting FileItem into file_id and file_version_key, and
 * isSucceed accepts either end state.
 */
package com.cybezo.model.transfer;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.SystemHelper;

public class CollectionUploadRecord extends TransferUpdateable {
    public String fileName;
    public String fileSavePath;

    public FileItem fileItem;
    private long updateTime;
    public long process_id;

    public long file_id;
    public String file_version_key;
    public String format;

    public CollectionUploadRecord() {
    }

    /**
     * The size is read from disk once, here, and stored in total, so later changes to the file are
     * not reflected.
     */
    public CollectionUploadRecord(String fileSavePath, String fileName, long process_id) {
        this.fileName = fileName;
        this.fileSavePath = fileSavePath;
        this.process_id = process_id;
        this.format = SystemHelper.getFileFormat(fileName);
        this.total = SystemHelper.getFileSize(fileSavePath);
    }


    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean isSucceed() {
        // state is dereferenced, so it must already be set. The commit path and the plain success
        // path both count as finished.
        return state.equals(BaseState.success) || state.equals(State.commit_success);
    }

    public void onCommitSuccess(DataTypes.CollectionUploadResponse collectionUploadResponse) {
        state = State.commit_success;
        // Only the first process item is used, and it is cast to FileItem. An empty list throws
        // IndexOutOfBoundsException and any other item type throws ClassCastException, both before
        // state observers are notified.
        fileItem = (FileItem) collectionUploadResponse.process_items.get(0).item;
        file_id = fileItem.getItemId();
        file_version_key = fileItem.getFile_version_key();
        updateTime = SystemHelper.getCurrentTime();
        updateTime = SystemHelper.getCurrentTime();
        notifyObservers();
    }

    public void onPresignUpload() {
        state = State.presign_upload;
        notifyObservers();
    }

    @Override
    public void onSuccess(Object result) {
        // The result's string form is parsed as a FileItem JSON object, and the id fields are
        // filled before the superclass handler runs.
        fileItem = JSON.fromJson(result.toString(), FileItem.class);
        file_id = fileItem.getItemId();
        file_version_key = fileItem.getFile_version_key();
        super.onSuccess(result);
    }

    public void setProcess_id(long process_id) {
        this.process_id = process_id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public boolean shouldShowIconByPath() {
        return SystemHelper.shouldShowIconByPath(fileSavePath);
    }

    /**
     * Declared only to group the upload-specific constants. These constants are plain BaseState
     * instances and match any state with the same string.
     */
    public static class State extends BaseState {
        public State(String state) {
            super(state);
        }

        public static final BaseState presign_upload = new BaseState("presign_upload");
        public static final BaseState commit_success = new BaseState("commit_success");
    }
}
