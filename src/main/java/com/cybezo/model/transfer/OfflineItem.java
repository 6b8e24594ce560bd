/*
 * A PreviewRecord that holds its FileItem in its own field and adds a flag for ignoring newer
 * versions of the file. It can be built fresh from a FileItem or copied from any other
 * PreviewRecord.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class OfflineItem extends PreviewRecord {

    public FileItem fileItem;

    public boolean isIgnoreNewVersion() {
        return ignoreNewVersion;
    }

    public void setIgnoreNewVersion(boolean ignoreNewVersion) {
        this.ignoreNewVersion = ignoreNewVersion;
    }

    public boolean ignoreNewVersion = false;

    public OfflineItem() {

    }

    public OfflineItem(int task_id, FileItem fileItem, PreviewType.Category kind) {
        super(task_id, fileItem, kind);
    }

    /**
     * -1 stands in for the task id when none is given.
     */
    public OfflineItem(FileItem fileItem, PreviewType.Category kind) {
        this(-1, fileItem, kind);
    }

    /**
     * Copies identity, state, time, save path, error and representation from another record. The
     * source must have a non-null FileItem because its id and version key are read. total, current
     * and index are not copied and keep their defaults.
     */
    public OfflineItem(PreviewRecord preview) {
        setFileItem(preview.getFileItem());
        this.task_id = preview.task_id;
        this.kind = preview.kind;
        this.file_id = fileItem.getItemId();
        this.file_version_key = fileItem.getFile_version_key();
        this.state = preview.state;
        setUpdateTime(preview.getUpdateTime());
        this.fileSaveIn = preview.fileSaveIn;
        setException(preview.getException());
        setRepresentation(preview.getRepresentation());
    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    @Override
    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }
}
