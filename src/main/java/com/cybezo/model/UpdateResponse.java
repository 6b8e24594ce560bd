/*
 * Holds the version-check reply fields, including a success flag and a description text alongside
 * the download data.
 */
package com.cybezo.model;

import java.io.Serializable;

/**
 * Reply of the version check: the newest version name, where to fetch its APK and the APK's MD5.
 */
public class UpdateResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    public String new_version;
    public String apk_url;
    public String new_md5;
    public String description;
}
