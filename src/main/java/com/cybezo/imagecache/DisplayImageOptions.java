/*
 * An immutable pair of drawable resource ids, one shown while an image loads and one shown when it
 * fails.
 */
package com.cybezo.imagecache;

/**
 * How an image is shown in its view: the drawables shown while it loads and when it fails (0 for
 * none).
 */
public class DisplayImageOptions {
    private final int loadingImageRes;
    private final int failImageRes;

    public DisplayImageOptions(int loadingImageRes, int failImageRes) {
        this.loadingImageRes = loadingImageRes;
        this.failImageRes = failImageRes;
    }

    public int getLoadingImageRes() {
        return loadingImageRes;
    }

    public int getFailImageRes() {
        return failImageRes;
    }
}
