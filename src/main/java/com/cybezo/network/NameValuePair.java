/*
 * Immutable query parameter pair.
 */
package com.cybezo.network;

/**
 * A query parameter appended to a request URL.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Joins with "=" and no encoding; a null part prints as "null".
        return name + "=" + value;
    }
}
