/*
 * A RequestOptions subclass whose option setters keep returning GlideOptions. Each override
 * forwards to a final helper (withX or xOptions). The helper calls the super method, not the
 * override, and casts the result back to GlideOptions. Because the helper goes to super, an
 * override and its helper never call each other in a loop. The casts succeed only while the
 * inherited methods return an object of this same runtime class.
 */
package com.cybezo.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * super.clone keeps the runtime class, which is what lets the cast to GlideOptions hold.
     */
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.clone();
    }

    // Typed wrappers for the inherited no-argument options.
    public final GlideOptions derivedOptions() {
        return (GlideOptions) super.centerCrop();
    }

    public final GlideOptions adjustedOptions() {
        return (GlideOptions) super.fitCenter();
    }

    public final GlideOptions updatedOptions() {
        return (GlideOptions) super.centerInside();
    }

    public final GlideOptions modifiedOptions() {
        return (GlideOptions) super.circleCrop();
    }

    public final GlideOptions alteredOptions() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public RequestOptions sizeMultiplier(float factor) {
        // If this called sizeMultiplier on itself instead of the helper, it would land back in
        // this override and recurse without end; every override below avoids that by going through
        // its super-calling helper.
        return withFactor(factor);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withDrawable(drawable);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return withFormat(format);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        // The raw Option and Object pass straight into the generic withOption, so nothing here
        // checks that the value's type matches the option.
        return withOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        // The raw Transformation goes to a helper typed for Bitmap, so a non-Bitmap transformation
        // gets through without a compile-time check.
        return withTransformation(transformation);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsampleStrategy(strategy);
    }

    @Override
    public RequestOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into this one through super.apply; GlideRequests uses this to
        // turn plain RequestOptions into a GlideOptions.
        return applyOptions(options);
    }

    /**
     * skipMemoryCache maps to withFlag and onlyRetrieveFromCache to withSetting; swapping them
     * would change which inherited option is set.
     */
    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        return withFlag(flag);
    }

    @Override
    public RequestOptions centerCrop() {
        // derivedOptions reaches super.centerCrop, so renaming or rerouting either side must keep
        // one end on super.
        return derivedOptions();
    }

    @Override
    public RequestOptions signature(Key key) {
        return withKey(key);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        // The raw Class is passed on as Class<?> to withResourceClass, which calls super.decode.
        return withResourceClass(resourceClass);
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withSetting(flag);
    }

    public final GlideOptions withFactor(float factor) {
        return (GlideOptions) super.sizeMultiplier(factor);
    }

    public final GlideOptions withSize(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public final GlideOptions withDrawable(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    public final GlideOptions withPriority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public final GlideOptions withFormat(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    /**
     * The shared T makes direct callers pair an Option with a value of its own type; the set
     * override skips that check.
     */
    public final <T> GlideOptions withOption(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    public final GlideOptions withTransformation(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    public final GlideOptions withDownsampleStrategy(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    public final GlideOptions applyOptions(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public RequestOptions fitCenter() {
        // Same pairing: adjustedOptions calls super.fitCenter.
        return adjustedOptions();
    }

    public final GlideOptions withKey(Key key) {
        return (GlideOptions) super.signature(key);
    }

    public final GlideOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideOptions withResourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    public final GlideOptions withFlag(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public RequestOptions clone() {
        // Goes through cloneOptions, which calls super.clone, so clone never calls itself.
        return cloneOptions();
    }

    @Override
    public RequestOptions centerInside() {
        // updatedOptions calls super.centerInside; modifiedOptions and alteredOptions play the
        // same role for circleCrop and dontAnimate below.
        return updatedOptions();
    }

    public final GlideOptions withSetting(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions circleCrop() {
        return modifiedOptions();
    }

    @Override
    public RequestOptions dontAnimate() {
        return alteredOptions();
    }
}
