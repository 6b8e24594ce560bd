/*
 * Describes one local file queued for upload, taking the display name from the path. An optional
 * target id marks it as a new version of an existing file.
 */
package com.cybezo.model;

import java.io.File;
import java.io.Serializable;

/**
 * A local file picked for upload. target_file_id is the file it replaces as a new version, or -1
 * for a new file.
 */
public class UploadFileBeen implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;
    private String name;
    private long target_file_id = -1L;

    public UploadFileBeen(String path) {
        this.path = path;
        // Only the last path segment is kept, so "/sdcard/docs/a.txt" gives "a.txt"; a null path
        // gives a null name.
        this.name = path != null ? new File(path).getName() : null;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getTarget_file_id() {
        return target_file_id;
    }

    public void setTarget_file_id(long target_file_id) {
        this.target_file_id = target_file_id;
    }
}
