/*
 * Pairs a recently used file with its last-use time. The deserializer parses one JSON object
 * twice: once whole as a FileItem, and once for last_used. It then copies the item's id into
 * fileId, so the id lives in both the item and the wrapper.
 */
package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * A recently used file: the file item, its id (the row key) and when it was last used, in
 * seconds.
 */
public class RecentItem implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long fileId;
    private long last_used;
    /**
     * Package-private, so other classes in this package can set it directly without setFileItem.
     */
    FileItem fileItem;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getLast_used() {
        return last_used;
    }

    public void setLast_used(long last_used) {
        this.last_used = last_used;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public static class RecentItemJsonDeserializer implements JsonDeserializer<RecentItem> {
        @Override
        public RecentItem deserialize(JsonElement json, Type type, JsonDeserializationContext ct) {
            RecentItem recentItem = new RecentItem();
            // The whole reply object is handed to the FileItem adapter; the recent-use data
            // arrives in the same object as the file's own fields.
            FileItem fileItem = ct.deserialize(json, FileItem.class);
            // The file id is copied from the parsed item, so it is the row key in
            // RecentItemCoreDaoImpl.
            recentItem.setFileId(fileItem.getId());
            recentItem.setFileItem(fileItem);
            // Kept in seconds exactly as sent, unlike Feed.time, which is converted to
            // milliseconds.
            recentItem.setLast_used(JSON.getLong(json.getAsJsonObject(), "last_used"));
            return recentItem;
        }
    }
}
