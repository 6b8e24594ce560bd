/*
 * A RequestManager subclass that hands out GlideRequest builders and stores its default options as
 * GlideOptions. The inherited asBitmap and asGif return the builders made by as(Class), and those
 * builders take their options from these stored defaults.
 */
package com.cybezo.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Both branches store a GlideOptions. A plain RequestOptions is merged into a new
        // GlideOptions, which leaves the caller's object unchanged.
        if (requestOptions instanceof GlideOptions) super.setRequestOptions(requestOptions);
        else super.setRequestOptions(new GlideOptions().applyOptions(requestOptions));
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes this manager's Glide and context, so each builder is tied to this manager.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * The casts hold only because the inherited calls go through the overridden as(Class), which
     * returns a GlideRequest.
     */
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }
}
