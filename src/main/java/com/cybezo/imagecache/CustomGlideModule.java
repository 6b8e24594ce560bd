/*
 * Configures Glide when it starts up. Default requests decode as ARGB_8888 and keep only the
 * fetched source data on disk. The memory cache and bitmap pool are sized from the app's memory
 * class. When ImageCacheManager holds a config, the disk cache uses its directory and size, and
 * HttpUrlLoader takes over GlideUrl loading. applyOptions and registerComponents both read that
 * same config, so it must be set before Glide builds itself.
 */
package com.cybezo.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.cybezo.imagecache.http.HttpUrlLoader;

import java.io.InputStream;

public class CustomGlideModule extends AppGlideModule {

    /**
     * API levels below 19 count as low-RAM, and the short-circuit means isLowRamDevice, which
     * those levels lack, is never called there.
     */
    private static boolean isLowRamDevice(ActivityManager activityManager) {
        return Build.VERSION.SDK_INT < 19 || activityManager.isLowRamDevice();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Log.d("CustomGlideModule", "初始化GlideModule.applyOptions");
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.DATA));

        ImageCacheManager.Config config = ImageCacheManager.getInstance().getConfig();
        if (config != null) {
            builder.setDiskCache(new CustomDiskCacheFactory(context, config.diskCacheDir, (int) config.diskCacheSize));
        }


        ActivityManager activityManager =  (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, nothing is set and Glide keeps its own default pool and cache
        // sizes.
        if (activityManager != null) {

            // getMemoryClass is in megabytes, so this is the app heap limit in bytes; for example,
            // 256 becomes 268,435,456.
            float memorySize = 1024 * 1024 * activityManager.getMemoryClass();
            // Takes 30% or 40% of the heap and halves it, so pool and memory cache together use
            // the full share. With a 256 MB heap on a normal device, 0.4f × 268,435,456 / 2 gives
            // 53,687,092 bytes each in float arithmetic.
            int cacheSize = Math.round((isLowRamDevice(activityManager)?0.3f:0.4f) * memorySize / 2);
            builder.setBitmapPool( new LruBitmapPool(cacheSize));
            builder.setMemoryCache(new LruResourceCache(cacheSize));
        }

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // With no config, Glide's own GlideUrl loader stays in place, and the dynamic headers in
        // HttpStreamFetcher never apply.
        if (ImageCacheManager.getInstance().getConfig() != null)
            registry.replace(GlideUrl.class, InputStream.class, new HttpUrlLoader.Factory());
    }

}
