/*
 * Immutable pair; HttpUploader skips pairs with a null key and sends a null value as an empty
 * field.
 */
package com.network.fransfer.base;

/**
 * One extra form field (uploads) or request parameter (downloads).
 */
public class KeyValuePair {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null part prints as "null".
        return key + "=" + value;
    }
}
