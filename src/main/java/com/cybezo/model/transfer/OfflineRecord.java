/*
 * A PreviewRecord that holds its FileItem in its own field. Unlike OfflineItem, its copy
 * constructor also carries over progress (total, current) and index from the source record.
 */
package com.cybezo.model.transfer;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class OfflineRecord extends PreviewRecord {

    public FileItem fileItem;

    public OfflineRecord() {
    }

    public OfflineRecord(int task_id, FileItem fileItem, PreviewType.Category kind) {
        super(task_id, fileItem, kind);
    }

    public OfflineRecord(FileItem fileItem, PreviewType.Category kind) {
        this(-1, fileItem, kind);
    }

    /**
     * The source must have a non-null FileItem, since file_id and file_version_key are read from
     * it right after it is set.
     */
    public OfflineRecord(PreviewRecord preview) {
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
        total = preview.total;
        current = preview.current;
        index = preview.index;
        task_id = preview.task_id;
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
