/*
 * A RequestBuilder subclass that keeps chained calls typed as GlideRequest. Each apply, load and
 * clone override forwards to a helper that calls the super method and casts the result back. The
 * constructor is package-private, so instances come from GlideRequests.as.
 */
package com.cybezo.imagecache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions<?> options) {
        return applyOptions(options);
    }

    @Override
    public RequestBuilder load(Integer integer) {
        // Each load overload has its own helper so the matching super overload is chosen. For
        // example, load("a") goes to fromString and then super.load(String). A String held in an
        // Object variable goes to fromModel and super.load(Object) instead.
        return fromInteger(integer);
    }

    @Override
    public RequestBuilder load(Object model) {
        return fromModel(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return fromString(string);
    }

    public GlideRequest<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequest) super.apply(options);
    }

    public GlideRequest<TranscodeType> fromInteger(Integer integer) {
        return (GlideRequest) super.load(integer);
    }

    public GlideRequest<TranscodeType> fromModel(Object model) {
        return (GlideRequest) super.load(model);
    }

    public GlideRequest<TranscodeType> fromString(String string) {
        return (GlideRequest) super.load(string);
    }

    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // cloneRequest uses super.clone, so this override does not recurse, and callers get a
        // GlideRequest back without a cast.
        return cloneRequest();
    }
}
