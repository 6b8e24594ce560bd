/*
 * Abstract ImageView target that reports Glide load events to an optional listener and carries the
 * request's URI and DisplayImageOptions for subclasses. The super calls in the start, clear and
 * failed callbacks keep ImageViewTarget's placeholder and error-drawable handling. setResource
 * does not place the loaded resource in the view itself. It hands it to the listener with the
 * view, so displaying the image is left to the listener or a subclass. Start and completion pass
 * the real view, while cancel and failure pass null.
 */
package com.cybezo.imagecache.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.cybezo.imagecache.DisplayImageOptions;
import com.cybezo.imagecache.listener.ImageLoadingListener;

/**
 * 功能描述：自定义ImageViewTarget
 */

public abstract class CustomImageTarget<Z> extends ImageViewTarget<Z> {

    private String imageUri;
    private DisplayImageOptions options;
    private ImageLoadingListener<Z> listener;

    public CustomImageTarget(ImageView view, String imageUri, DisplayImageOptions options) {
        // Creates the target with no listener, so every event notification is skipped.
        this(view, imageUri, options, null);
    }

    public CustomImageTarget(ImageView view, String imageUri, DisplayImageOptions options, ImageLoadingListener<Z> listener) {
        super(view);
        this.imageUri = imageUri;
        this.options = options;
        this.listener = listener;
    }


    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null) {
            listener.loadingCancelled(getImageUri(), null);
        }
    }

    @Override
    protected void setResource(Z resource) {
        if (listener != null) {
            listener.loadingComplete(getImageUri(), view, resource);
        }

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null) {
            listener.loadingStarted(imageUri, view);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.loadingFailed(getImageUri(), null, null);
        }
    }

    public String getImageUri() {
        return imageUri;
    }


    public DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoadingListener getListener() {
        return listener;
    }

}
