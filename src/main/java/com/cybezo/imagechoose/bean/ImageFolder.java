/*
 * A mutable bean describing a folder of images, filled through its setters: its path, a preview
 * image, an image count and a last-changed time.
 */
package com.cybezo.imagechoose.bean;

import android.content.Context;

import java.io.File;

/**
 * A folder holding images: its path, the image shown for it, how many images it holds and when
 * it last changed.
 */
public class ImageFolder {
    private String dir;
    private String firstImagePath;
    private int count;
    private long lastModified;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * The folder's own name, the last part of its path.
     */
    public String getName(Context context) {
        // A folder without a path gets an empty name instead of a NullPointerException from File.
        if (dir == null) {
            return "";
        }
        // "/storage/DCIM/Camera" yields "Camera"; for "/" the last part is empty, so the whole
        // path is returned.
        String name = new File(dir).getName();
        return name.isEmpty() ? dir : name;
    }
}
