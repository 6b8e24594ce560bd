package com.cybezo.imagecache.http;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * Loader that hands every GlideUrl to HttpStreamFetcher.
 */
public class HttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        // The URL itself is the cache key, so its headers affect caching only as far as GlideUrl
        // equality does.
        return new ModelLoader.LoadData<>(url, new HttpStreamFetcher(url));
    }

    @Override
    public boolean handles(GlideUrl url) {
        return true;
    }

}
