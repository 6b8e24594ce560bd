/*
 * Empty implementation of the Bitmap listener, so callers can subclass it and override only the
 * load events they care about.
 */
package com.cybezo.imagecache.listener;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener implements ImageLoadingListener<Bitmap> {

    @Override
    public void loadingStarted(String imageUri, View view) {

    }

    @Override
    public void loadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void loadingFailed(String imageUri, View view, Exception e) {

    }

    @Override
    public void loadingCancelled(String imageUri, View view) {

    }
}
