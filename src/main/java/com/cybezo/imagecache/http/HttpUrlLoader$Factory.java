package com.cybezo.imagecache.http;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Factory registered by the Glide module; it builds a new loader per call and holds no state.
 */
public class HttpUrlLoader$Factory implements ModelLoaderFactory<GlideUrl, InputStream> {


    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new HttpUrlLoader();
    }

    /**
     * Nothing to release on teardown.
     */
    @Override
    public void teardown() {
    }
}
