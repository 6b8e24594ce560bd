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
import com.bumptech.glide.request.RequestOptions;

/**
 * Options subclass whose overrides route each inherited call through a typed wrapper, so chained
 * calls keep returning GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * The cast holds only while the inherited call returns this instance or a copy of the same
     * class.
     */
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.a();
    }

    // Typed wrappers for the inherited no-argument options.
    public final GlideOptions derivedOptions() {
        return (GlideOptions) super.b();
    }

    public final GlideOptions adjustedOptions() {
        return (GlideOptions) super.c();
    }

    public final GlideOptions updatedOptions() {
        return (GlideOptions) super.d();
    }

    public final GlideOptions modifiedOptions() {
        return (GlideOptions) super.e();
    }

    public final GlideOptions alteredOptions() {
        return (GlideOptions) super.f();
    }

    /**
     * Every override below delegates to a wrapper that calls super, never back to the override, so
     * there is no recursion.
     */
    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @Override
    public RequestOptions a(float factor) {
        return withFactor(factor);
    }

    @Override
    public RequestOptions a(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public RequestOptions a(Drawable drawable) {
        return withDrawable(drawable);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions a(DecodeFormat format) {
        return withFormat(format);
    }

    @Override
    public RequestOptions a(Option option, Object value) {
        return withOption(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return withTransformation(transformation);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return withDownsampleStrategy(strategy);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return applyOptions(options);
    }

    /**
     * The boolean overload a maps to withFlag and b maps to withSetting; swapping them would
     * change which inherited option is set.
     */
    @Override
    public RequestOptions a(boolean flag) {
        return withFlag(flag);
    }

    @Override
    public RequestOptions b() {
        return derivedOptions();
    }

    @Override
    public RequestOptions b(Key key) {
        return withKey(key);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public RequestOptions b(boolean flag) {
        return withSetting(flag);
    }

    public final GlideOptions withFactor(float factor) {
        return (GlideOptions) super.a(factor);
    }

    public final GlideOptions withSize(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    public final GlideOptions withDrawable(Drawable drawable) {
        return (GlideOptions) super.a(drawable);
    }

    public final GlideOptions withPriority(Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    public final GlideOptions withFormat(DecodeFormat format) {
        return (GlideOptions) super.a(format);
    }

    /**
     * The generic signature ties the value type to the option; the raw override above bypasses
     * that check.
     */
    public final <T> GlideOptions withOption(Option<T> option, T value) {
        return (GlideOptions) super.a(option, value);
    }

    public final GlideOptions withTransformation(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    public final GlideOptions withDownsampleStrategy(DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public final GlideOptions applyOptions(RequestOptions options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public RequestOptions c() {
        return adjustedOptions();
    }

    public final GlideOptions withKey(Key key) {
        return (GlideOptions) super.b(key);
    }

    public final GlideOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.b(strategy);
    }

    public final GlideOptions withResourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.b(resourceClass);
    }

    public final GlideOptions withFlag(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    /**
     * Cloning goes through the inherited copy so the result is still a GlideOptions.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return updatedOptions();
    }

    public final GlideOptions withSetting(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    public RequestOptions e() {
        return modifiedOptions();
    }

    @Override
    public RequestOptions f() {
        return alteredOptions();
    }
}
