/*
 * Callback contract for one image load, reporting start, failure, completion with loaded data, or
 * cancellation, each with the image URI and an optional view.
 */
package com.cybezo.imagecache.listener;

import android.view.View;

public interface ImageLoadingListener<Z> {

    void loadingStarted(String imageUri, View view);

    void loadingFailed(String imageUri, View view, Exception e);

    void loadingComplete(String imageUri, View view, Z data);

    void loadingCancelled(String imageUri, View view);

}
