/*
 * Glide target that loads an image without attaching it to any view and forwards each lifecycle
 * event to an optional ImageLoadingListener. The request size is fixed at construction, so Glide
 * never waits on a layout pass. Each callback passes a null view, because the target has none. A
 * null listener turns every event into a no-op, apart from the base-class handling.
 */
package com.cybezo.imagecache.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.cybezo.imagecache.listener.ImageLoadingListener;

/**
 * 功能描述：仅仅做找个图片的预加载，不需要添加到View中，需要监听图片加载的各种状态
 */

public class CustomBaseTarget<Z> extends BaseTarget<Z> {

    private String imageUri;
    private ImageLoadingListener<Z> listener;
    private int width;
    private int height;

    public CustomBaseTarget(String imageUri, int width, int height, ImageLoadingListener<Z> listener) {
        this.imageUri = imageUri;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public String getImageUri() {
        return imageUri;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null) {
            listener.loadingCancelled(getImageUri(), null);
        }
    }

    /**
     * Answers immediately with the constructor's width and height, so Glide never holds a pending
     * callback.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (listener != null) {
            listener.loadingComplete(getImageUri(), null, resource);
        }
    }

    /**
     * Left empty because getSize never stores the callback, so there is nothing to remove.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null) {
            listener.loadingStarted(getImageUri(), null);
        }
    }

    /**
     * Glide supplies only an error drawable here, so the listener receives null for both the view
     * and the exception.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.loadingFailed(getImageUri(), null, null);
        }
    }
}
