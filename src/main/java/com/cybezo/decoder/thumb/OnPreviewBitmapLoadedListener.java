/*
 * Passes the page index and view back with the bitmap, so one listener can serve many loads.
 */
package com.cybezo.decoder.thumb;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A page thumbnail finished rendering into the given view (bitmap null when rendering failed).
 */
public interface OnPreviewBitmapLoadedListener {

    void onBitmapLoaded(int pageIndex, ImageView imageView, Bitmap bitmap);
}
