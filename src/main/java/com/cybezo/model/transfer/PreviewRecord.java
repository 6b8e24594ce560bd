/*
 * Abstract base for records that prepare a file for preview or offline use. Subclasses decide
 * where the FileItem is kept through setFileItem and getFileItem. The record holds the preview
 * kind, save path, file id and version key, update time and the current representation. Progress
 * callbacks change state and pass observers a progress value capped at 20: copy waiting and
 * representation success report 20, and representation progress reports double its percentage up
 * to 20. Offline success and onSuccess set the success state and stamp the current time.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.utils.SystemHelper;

public abstract class PreviewRecord extends TransferUpdateable {
    abstract public void setFileItem(FileItem fileItem);

    abstract public FileItem getFileItem();

    public PreviewType.Category kind;// 预览类型

    public String fileSaveIn;// 文件保存地址
    public long file_id;
    public String file_version_key;

    private long updateTime;// 更新时间

    private DataTypes.Representation representation;

    public PreviewRecord() {
    }

    /**
     * Returns 0 rather than failing when no FileItem is attached.
     */
    public long fileSize() {
        FileItem fileItem = getFileItem();
        return fileItem != null ? fileItem.getSize() : 0;
    }


    public String name() {
        FileItem fileItem = getFileItem();
        return fileItem != null ? fileItem.name : null;
    }

    /**
     * setFileItem is a subclass method called here, before the subclass's own field initializers
     * run. fileItem must be non-null because its id and version key are read at once.
     */
    public PreviewRecord(int task_id, FileItem fileItem, PreviewType.Category kind) {
        this.setFileItem(fileItem);
        this.task_id = task_id;
        this.kind = kind;
        this.file_id = fileItem.getItemId();
        this.file_version_key = fileItem.getFile_version_key();
        notifyObservers();
    }

    public PreviewRecord(FileItem fileItem, PreviewType.Category kind) {
        this(-1, fileItem, kind);
    }

    public DataTypes.Representation getRepresentation() {
        return representation;
    }

    public void setRepresentation(DataTypes.Representation representation) {
        this.representation = representation;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * State becomes wittingDownload_copy, and progress is reported as 20. savePath is not stored.
     */
    public void onWattingCopy(String savePath) {
        state = State.wittingDownload_copy;
        notifyObservers(20);
    }

    /**
     * The save path and time are set before observers are notified, so they already see the final
     * values.
     */
    public void onOfflineSuccess(String fileSaveIn) {
        state = BaseState.success;
        this.fileSaveIn = fileSaveIn;
        updateTime = SystemHelper.getCurrentTime();
        notifyObservers();
    }

    public void onRepretation(int percentage, DataTypes.Representation representation) {
        state = State.repretation;
        this.representation = representation;
        // Doubling with a cap of 20 maps 7% to 14 and 15% to 30, which then reports 20.
        percentage *= 2;
        notifyObservers(percentage < 20 ? percentage : 20);
    }

    public void onRepretationSuccess(DataTypes.Representation representation) {
        state = State.repretation_success;
        this.representation = representation;
        notifyObservers(20);
    }

    @Override
    public void onSuccess(Object result) {
        // The state and time are set before the superclass handler runs.
        state = BaseState.success;
        updateTime = SystemHelper.getCurrentTime();
        super.onSuccess(result);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Groups preview-specific constants. Each constant is a plain BaseState instance matched by
     * its string.
     */
    public static class State extends BaseState {
        public State(String state) {
            super(state);
        }

        public static final BaseState repretation = new BaseState("repretation");
        public static final BaseState repretation_success = new BaseState("repretation_success");
        public static final BaseState repretation_fault = new BaseState("repretation_fault");
        public static final BaseState wittingDownload_copy = new BaseState("wittingDownload_copy");


    }
}
