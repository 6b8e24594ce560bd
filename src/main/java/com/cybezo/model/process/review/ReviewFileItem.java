/*
 * Serializable snapshot of a file placed under review, built from either a FileItem or a
 * TinyFileItem and turned back into FileItem objects. Both factories set id and source_item_id to
 * the source file's id. The two converters differ only in which of those becomes the FileItem's
 * id. Equality and the cached hash use id, source_item_id and file_version_key together.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.item.FileItem;
import com.cybezo.utils.CalUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewFileItem implements Serializable {

    public long id;

    public long source_item_id;

    public long review_item_id;

    public String file_version_key;

    public String type;

    public String preview_category;

    public String name;

    /**
     * -1 marks version, version_time and created_at as unset; only the TinyFileItem factory fills
     * version and created_at.
     */
    public int version = -1;

    public long version_time = -1;

    public long created_at = -1;

    public long size = 0;

    public boolean small_thumbnail_generated;

    public boolean median_thumbnail_generated;

    /**
     * Cached hash; 0 means it has not been computed yet.
     */
    private volatile int hashCode = 0;

    public int locked;

    public boolean unlock_permit;

    /**
     * Private, so instances come only from the from factories.
     */
    private ReviewFileItem() {
    }

    public static ReviewFileItem from(FileItem fileItem) {
        ReviewFileItem item = new ReviewFileItem();
        item.id = fileItem.id;
        item.file_version_key = fileItem.getFile_version_key();
        item.source_item_id = fileItem.id;
        item.median_thumbnail_generated = fileItem.isMedian_thumbnail_generated();
        item.name = fileItem.name;
        item.preview_category = fileItem.getPreview_category();
        item.small_thumbnail_generated = fileItem.isSmall_thumbnail_generated();
        item.type = fileItem.type;
        return item;
    }

    /**
     * Unlike the FileItem form, this copies the lock state, current_version, size and created_at.
     */
    public static ReviewFileItem from(TinyFileItem fileItem) {
        ReviewFileItem item = new ReviewFileItem();
        item.id = fileItem.id;
        item.locked = fileItem.locked;
        item.unlock_permit = fileItem.unlock_permit;
        item.file_version_key = fileItem.file_version_key;
        item.source_item_id = fileItem.id;
        item.median_thumbnail_generated = fileItem.median_thumbnail_generated;
        item.name = fileItem.name;
        item.preview_category = fileItem.preview_category;
        item.small_thumbnail_generated = fileItem.small_thumbnail_generated;
        item.type = fileItem.type;
        item.version = fileItem.current_version;
        item.created_at = fileItem.created_at;
        item.size = fileItem.size;
        return item;
    }

    /**
     * Converts each element by its runtime type. Elements that are neither FileItem nor
     * TinyFileItem are dropped, so the result may be shorter than the input.
     */
    public static <T> List<ReviewFileItem> from(List<T> fileItems) {
        List<ReviewFileItem> list = new ArrayList<>();
        for (T t : fileItems) {
            if (t instanceof FileItem) {
                list.add(from(((FileItem) t)));
            } else if (t instanceof TinyFileItem) {
                list.add(from(((TinyFileItem) t)));
            }
        }
        return list;
    }

    public FileItem convertToOriginFileItem() {
        FileItem convert = new FileItem();
        convert.setId(source_item_id);
        convert.setMedian_thumbnail_generated(this.median_thumbnail_generated);
        convert.setName(this.name);
        convert.setPreview_category(this.preview_category);
        convert.setType(this.type);
        convert.setSmall_thumbnail_generated(this.small_thumbnail_generated);
        convert.setFile_version_key(this.file_version_key);
        // created_at is copied into both the modified time and the created time.
        convert.setModified_at(created_at);
        convert.setCreated_at(created_at);
        convert.setSize(size);
        return convert;
    }

    public FileItem convertToReviewFileItem() {
        FileItem convert = convertToOriginFileItem();
        // Same as the origin conversion, except the FileItem takes this review copy's id instead
        // of source_item_id.
        convert.setId(this.id);
        return convert;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReviewFileItem && id == ((ReviewFileItem) o).id && source_item_id == ((ReviewFileItem) o).source_item_id && file_version_key.equals(((ReviewFileItem) o).file_version_key);
    }

    @Override
    public int hashCode() {
        // Computed once and then stored; a computed value of exactly 0 is recomputed on each call.
        // Starting from 17, each field is folded in as result = 31 * result + h, so the first step
        // gives 527 + hashLong(id).
        int result = hashCode;
        if (result == 0) {
            result = 17;
            result = 31 * result + CalUtils.hashLong(id);
            result = 31 * result + CalUtils.hashLong(source_item_id);
            result = 31 * result + CalUtils.hashString(file_version_key);
            hashCode = result;
        }
        return result;
    }

    public boolean isYiqixie() {
        return "yiqixie".equals(preview_category.trim());
    }
}
