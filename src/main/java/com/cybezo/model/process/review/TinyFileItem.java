/*
 * Lightweight file record that ReviewFileItem.from copies, including lock state, size and
 * current_version; scope is not copied.
 */
package com.cybezo.model.process.review;

public class TinyFileItem {

    public long id;

    public String file_version_key;

    public String type;

    public String preview_category;

    public String name;

    public int current_version;

    public long created_at = -1;

    public long size = 0;

    public boolean small_thumbnail_generated;

    public boolean median_thumbnail_generated;

    public int locked;

    public boolean unlock_permit;

    public String scope;

    /**
     * Compares the trimmed preview_category to the literal "yiqixie".
     */
    public boolean isYiqixie() {
        return "yiqixie".equals(preview_category.trim());
    }
}
