/*
 * Builds Glide's LRU disk cache with a size limit, placed in a folder worked out from the
 * configured path and the app's cache directory.
 */
package com.cybezo.imagecache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * Glide's disk cache in the configured folder: an absolute path is used as it is, a relative one
 * is taken under the app's cache directory.
 */
public class CustomDiskCacheFactory extends DiskLruCacheFactory {

    public CustomDiskCacheFactory(Context context, String diskCacheDir, int diskCacheSize) {
        super(resolve(context, diskCacheDir), diskCacheSize);
    }

    private static String resolve(Context context, String dir) {
        // A null or empty path falls back to an "image_cache" folder in the app cache directory.
        if (dir == null || dir.isEmpty()) {
            return new File(context.getCacheDir(), "image_cache").getAbsolutePath();
        }
        File file = new File(dir);
        // For example, "thumbs" becomes the "thumbs" folder inside the cache directory, while
        // "/sdcard/img" is used unchanged.
        return file.isAbsolute() ? file.getAbsolutePath() : new File(context.getCacheDir(), dir).getAbsolutePath();
    }
}
