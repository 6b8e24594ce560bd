/*
 * Upload record that adds the local file, target folder and server result to the shared transfer
 * state, and is saved as a table row by UploadRecordCoreDaoImpl. A new upload takes its extension
 * from the file name and its total from the local file length. A successful upload response fills
 * file_id, the version key and the update time before observers are told.
 */
package com.cybezo.model.transfer;

import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.SystemHelper;

/**
 * 上传数据表结构, 最好不要随意字段，不然下面的 UploadRecordCoreDaoImpl 需要跟着改
 */
public class UploadRecord extends TransferUpdateable {

    private long file_id;
    public long folder_id, target_file_id = -1;
    public String fileSavePath, fileName, format;
    private long updateTime;

    private String file_version_key;
    public FileItem fileItem;

    public UploadRecord() {

    }

    /**
     * The file_id argument goes to target_file_id. The record's own file_id stays 0 until
     * onSuccess.
     */
    public UploadRecord(long folder_id, long file_id, String fileSavePath, String fileName) {
        this.folder_id = folder_id;
        target_file_id = file_id;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        format = SystemHelper.getFileExtension(fileName);
        total = SystemHelper.getFileLength(fileSavePath);
    }

    public long getFile_id() {
        return file_id;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void onPresign_upload() {
        state = State.presign_upload;
        notifyObservers();
    }

    @Override
    public void onSuccess(Object o) {
        // The fields are filled before super.onSuccess so that observers notified there already
        // see the parsed item, its id, its version key and the time.
        fileItem = JSON.fromJson(o.toString(), FileItem.class);
        file_id = fileItem.getItemId();
        file_version_key = fileItem.getFile_version_key();
        updateTime = SystemHelper.getCurrentTime();
        super.onSuccess(o);
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean shouldShowIconByPath() {
        return SystemHelper.isPicturePath(fileSavePath);
    }

    /**
     * Adds the presign_upload state to those defined by BaseState.
     */
    public static class State extends BaseState {

        /** 正在请求上传 */
        public static final BaseState presign_upload = new BaseState("presign_upload");

        public State(String value) {
            super(value);
        }
    }
}
