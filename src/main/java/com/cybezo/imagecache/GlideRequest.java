package com.cybezo.imagecache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose overrides return GlideRequest, keeping the typed wrappers available
 * through a chain.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override calls a wrapper that calls super, so overriding and wrapping never loop.
     */
    @Override
    public RequestBuilder a(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestBuilder a(Integer integer) {
        return fromInteger(integer);
    }

    @Override
    public RequestBuilder a(Object model) {
        return fromModel(model);
    }

    @Override
    public RequestBuilder a(String string) {
        return fromString(string);
    }

    @Override
    public RequestBuilder b() {
        return cloneRequest();
    }

    /**
     * The casts assume the inherited calls return this builder or a same-class copy.
     */
    public GlideRequest<TranscodeType> applyOptions(RequestOptions options) {
        return (GlideRequest) super.a(options);
    }

    public GlideRequest<TranscodeType> fromInteger(Integer integer) {
        return (GlideRequest) super.a(integer);
    }

    public GlideRequest<TranscodeType> fromModel(Object model) {
        return (GlideRequest) super.a(model);
    }

    public GlideRequest<TranscodeType> fromString(String string) {
        return (GlideRequest) super.a(string);
    }

    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest) super.b();
    }

    /**
     * clone is routed to the inherited copy so its result is a GlideRequest.
     */
    @Override
    public Object clone() {
        return cloneRequest();
    }
}
