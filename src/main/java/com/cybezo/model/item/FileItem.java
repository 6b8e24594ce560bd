/*
 * Adds file-specific server fields to BaseItem: the version key, the preview category, thumbnail
 * flags, a deletion flag and the comment count. update extends the base copy with these fields
 * when the source is also a FileItem. equals keeps the base rule of kind plus id.
 */
package com.cybezo.model.item;

import com.cybezo.json.JSONIgnore;

public class FileItem extends BaseItem {

    private static final long serialVersionUID = 3819865892732741007L;
    @Deprecated
    protected String extension_category;
    private String preview_category;
    protected String file_version_key;
    /**
     * Both thumbnail flags start false and comments_count starts at 0 on a newly constructed item.
     */
    private boolean small_thumbnail_generated = false;
    private boolean median_thumbnail_generated = false;
    private boolean is_deleted;
    private int comments_count = 0;
    public boolean is_dynamic_preview_category;

    /**
     * Kept out of JSON and never copied by update, so it stays with this instance.
     */
    @JSONIgnore
    public PreviewType.PreviewStatusResponse previewStatus;

    /**
     * Delegates only, so equality stays kind plus id: two FileItems with the same id but different
     * file_version_key compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int getComments_count() {
        return comments_count;
    }

    public String getExtension_category() {
        return extension_category;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public String getPreview_category() {
        return preview_category;
    }

    public boolean isMedian_thumbnail_generated() {
        return median_thumbnail_generated;
    }

    public boolean isSmall_thumbnail_generated() {
        return small_thumbnail_generated;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setExtension_category(String extension_category) {
        this.extension_category = extension_category;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    public void setMedian_thumbnail_generated(boolean median_thumbnail_generated) {
        this.median_thumbnail_generated = median_thumbnail_generated;
    }

    public void setPreview_category(String preview_category) {
        this.preview_category = preview_category;
    }

    public void setSmall_thumbnail_generated(boolean small_thumbnail_generated) {
        this.small_thumbnail_generated = small_thumbnail_generated;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }


    @Override
    public void update(BaseItem baseItem) {
        super.update(baseItem);
        // When the source is not a FileItem, only the base fields change, and this item's file
        // fields keep their old values.
        if (baseItem instanceof FileItem) {
            extension_category = ((FileItem) baseItem).extension_category;
            preview_category = ((FileItem) baseItem).preview_category;
            file_version_key = ((FileItem) baseItem).file_version_key;
            small_thumbnail_generated = ((FileItem) baseItem).small_thumbnail_generated;
            median_thumbnail_generated = ((FileItem) baseItem).median_thumbnail_generated;
            is_deleted = ((FileItem) baseItem).is_deleted;
            comments_count = ((FileItem) baseItem).comments_count;
            is_dynamic_preview_category = ((FileItem) baseItem).is_dynamic_preview_category;
        }
    }
}
