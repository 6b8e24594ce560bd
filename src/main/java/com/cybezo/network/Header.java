/*
 * One immutable name/value pair with a flag for restricted URLs; isEnabled decides whether
 * DynamicHeaders.handle sends it.
 */
package com.cybezo.network;

/**
 * One HTTP header. A header with no name or no value is disabled and never sent.
 * appliesToRestrictedUrls marks the headers that are still sent on the restricted URLs of a
 * {@link DynamicHeaders} set (see {@link DynamicHeaders#restrictedUrls}).
 */
public class Header {
    private final String name;
    private final String value;
    private final boolean appliesToRestrictedUrls;

    /**
     * A header made this way is not sent on restricted URLs.
     */
    public Header(String name, String value) {
        this(name, value, false);
    }

    public Header(String name, String value, boolean appliesToRestrictedUrls) {
        this.name = name;
        this.value = value;
        this.appliesToRestrictedUrls = appliesToRestrictedUrls;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        // Only a null or empty name or a null value disables the header; an empty value string
        // still counts as enabled.
        return name != null && name.length() > 0 && value != null;
    }

    public boolean appliesToRestrictedUrls() {
        return appliesToRestrictedUrls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Header)) return false;
        Header other = (Header) o;
        // Compares names case-sensitively, unlike the lookups in DynamicHeaders, and counts the
        // flag, so the same name and value with and without the flag are unequal.
        return appliesToRestrictedUrls == other.appliesToRestrictedUrls
                && (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, taking a null as 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return 31 * result + (appliesToRestrictedUrls ? 1 : 0);
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
