/*
 * Holds a file id with a version key; two instances are equal when their version keys match,
 * whatever their file ids.
 */
package com.cybezo.model.item;

public class HDSupport {
    public String file_version_key;
    public long file_id;

    public HDSupport() {
    }

    public HDSupport(String file_version_key, long file_id) {
        this.file_version_key = file_version_key;
        this.file_id = file_id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HDSupport) {
            return ((HDSupport) o).file_version_key.equals(file_version_key);
        }
        return false;
    }
}
