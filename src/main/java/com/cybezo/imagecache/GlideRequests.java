package com.cybezo.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out GlideRequest builders and keeps its stored options as
 * GlideOptions.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder a(Class resourceClass) {
        return as(resourceClass);
    }

    /**
     * Plain options are copied into a new GlideOptions so later typed casts on them succeed.
     */
    @Override
    protected void a(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideOptions) super.a(requestOptions);
        else super.a(new GlideOptions().applyOptions(requestOptions));
    }

    /**
     * Builds the typed request directly instead of calling the inherited factory, so the result is
     * always a GlideRequest.
     */
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public RequestBuilder f() {
        return asBitmap();
    }

    @Override
    public RequestBuilder g() {
        return asGif();
    }

    /**
     * The casts hold only because the inherited calls go through the overridden a(Class), which
     * returns a GlideRequest.
     */
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.f();
    }

    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.g();
    }
}
