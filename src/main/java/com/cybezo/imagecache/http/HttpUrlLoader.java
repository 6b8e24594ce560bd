/*
 * A ModelLoader that accepts every GlideUrl and serves it with a fresh HttpStreamFetcher. Its
 * Factory builds a new loader on each call and has nothing to tear down.
 */
package com.cybezo.imagecache.http;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        // The GlideUrl itself is the source key, and width, height and options are not used here.
        return new ModelLoader.LoadData<>(url, new HttpStreamFetcher(url));
    }

    @Override
    public boolean handles(GlideUrl url) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {


        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

}
