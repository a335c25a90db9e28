/*
 * Request options subclass whose methods all return GlideOptions, so chained calls keep this type.
 * Most static factories build a new GlideOptions and apply one setting. Six of them instead build
 * an instance on first call, keep it in a static field and hand that same object to every later
 * caller. Each instance method calls the superclass version and casts its result, which works only
 * if that result's runtime class is GlideOptions.
 */
package com.pelreza.imageload.config;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 进行请求的配置
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Filled lazily by its matching factory; each field stays null until that factory's first call
     * and is never reset here.
     */
    private static GlideOptions centerCropCache;
    private static GlideOptions fitCenterCache;
    private static GlideOptions cropCache;
    private static GlideOptions noAnimationCache;
    /**
     * Filled by defaultOptionsU, not by noAnimation, despite the name.
     */
    private static GlideOptions noTransformCache;
    /**
     * Filled by defaultOptionsT.
     */
    private static GlideOptions defaultCache;

    @CheckResult
    @NonNull
    public static GlideOptions noAnimation() {
        // Because of the null check the options are built once, and every later caller gets the
        // same shared object.
        if (noAnimationCache == null) {
            noAnimationCache = new GlideOptions().k().b();
        }
        return noAnimationCache;
    }

    @CheckResult
    @NonNull
    public static GlideOptions withSizeMultiplier(@FloatRange(from = 0.0D,to = 1.0D) float value) {
        return new GlideOptions().sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withBooleanOption(boolean value) {
        // Passes the flag to H0().
        return new GlideOptions().H0(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withResourceClass(@NonNull Class<?> resourceClass) {
        // Fresh options that decode to the given class.
        return new GlideOptions().decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withIntOption(@IntRange(from = 0L) int value) {
        // The annotation asks lint for a value of at least zero before J0() receives it.
        return new GlideOptions().J0(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Same one-setting pattern: new options, one call, and the result is returned unshared.
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        // Fresh options with the given DownsampleStrategy.
        return new GlideOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withCompressQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // The annotation bounds quality to 0 through 100 for lint; the value itself is passed on
        // unchecked here.
        return new GlideOptions().x(quality);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPlaceholderRes(@DrawableRes int resourceId) {
        // Passes the id through y(); @DrawableRes lets lint check that it is a drawable id.
        return new GlideOptions().y(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPlaceholder(@Nullable Drawable drawable) {
        // The Drawable may be null, as its annotation allows, and is handed to z() unchanged.
        return new GlideOptions().z(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions centerCropOptions() {
        // Built from C() and kept in centerCropCache, so later calls skip construction.
        if (centerCropCache == null) {
            centerCropCache = new GlideOptions().C().b();
        }
        return centerCropCache;
    }

    @CheckResult
    @NonNull
    public static GlideOptions withDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        // Fresh options with the given DecodeFormat.
        return new GlideOptions().format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withLongOption(@IntRange(from = 0L) long value) {
        // Despite the method name, the long is passed to frame.
        return new GlideOptions().frame(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions defaultOptionsT() {
        // Built from t() and stored in defaultCache.
        if (defaultCache == null) {
            defaultCache = new GlideOptions().t().b();
        }
        return defaultCache;
    }

    @CheckResult
    @NonNull
    public static GlideOptions defaultOptionsU() {
        // Built from u() and stored in noTransformCache.
        if (noTransformCache == null) {
            noTransformCache = new GlideOptions().u().b();
        }
        return noTransformCache;
    }

    @CheckResult
    @NonNull
    public static <T> GlideOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        // The generic parameter ties the value's type to the option's type at compile time.
        return new GlideOptions().set(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withFallbackRes(int resourceId) {
        // Unlike the error and placeholder factories, this id has no @DrawableRes, so lint does
        // not check its type.
        return new GlideOptions().v0(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withOverrideSize(int width, int height) {
        // Passes width and height to override unchanged; no range check happens here.
        return new GlideOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withErrorRes(@DrawableRes int resourceId) {
        // Takes a drawable id and passes it to x0().
        return new GlideOptions().x0(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withErrorDrawable(@Nullable Drawable drawable) {
        // Takes a nullable Drawable and passes it to y0() unchanged.
        return new GlideOptions().y0(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        // Takes a Bitmap transformation and passes it to K0().
        return new GlideOptions().K0(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideOptions withPriority(@NonNull Priority priority) {
        // Fresh options with the given Priority.
        return new GlideOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideOptions defaultCropOptions() {
        // Built from h() and stored in cropCache.
        if (cropCache == null) {
            cropCache = new GlideOptions().h().b();
        }
        return cropCache;
    }

    @CheckResult
    @NonNull
    public static GlideOptions defaultFitCenterOptions() {
        // Built from i() and stored in fitCenterCache.
        if (fitCenterCache == null) {
            fitCenterCache = new GlideOptions().i().b();
        }
        return fitCenterCache;
    }

    @CheckResult
    @NonNull
    public static GlideOptions withSignature(@NonNull Key key) {
        // Fresh options carrying the given Key as their signature.
        return new GlideOptions().signature(key);
    }

    /**
     * Each override from here on calls super and narrows the return type to GlideOptions; the cast
     * fails with ClassCastException only if super returns an object of another class.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions k() {
        return (GlideOptions) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideOptions) super.sizeMultiplier(value);
    }

    /**
     * Overrides clone to type the copy as GlideOptions; Cloneable is declared again on this class.
     */
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions H0(boolean value) {
        return (GlideOptions) super.H0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    /**
     * No static factory above sets a theme, so this is reached only by chaining.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions q() {
        return (GlideOptions) super.q();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions J0(@IntRange(from = 0L) int value) {
        return (GlideOptions) super.J0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions K0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.K0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions t() {
        return (GlideOptions) super.t();
    }

    /**
     * The generic Y binds the transformation to the resource class passed with it.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions N0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.N0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions u() {
        return (GlideOptions) super.u();
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions P0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.P0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions Q0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.Q0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions R0(boolean value) {
        return (GlideOptions) super.R0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions S0(boolean value) {
        return (GlideOptions) super.S0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions x(@IntRange(from = 0L, to = 100L) int quality) {
        return (GlideOptions) super.x(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions y(@DrawableRes int resourceId) {
        return (GlideOptions) super.y(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions z(@Nullable Drawable drawable) {
        return (GlideOptions) super.z(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions A(@DrawableRes int resourceId) {
        return (GlideOptions) super.A(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions B(@Nullable Drawable drawable) {
        return (GlideOptions) super.B(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions C() {
        return (GlideOptions) super.C();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    /**
     * Receives the long from withLongOption; the annotation asks for zero or more.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions frame(@IntRange(from = 0L) long value) {
        return (GlideOptions) super.frame(value);
    }

    @Override
    @NonNull
    public GlideOptions l0() {
        return (GlideOptions) super.l0();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions m0(boolean value) {
        return (GlideOptions) super.m0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions n0() {
        return (GlideOptions) super.n0();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions o0() {
        return (GlideOptions) super.o0();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions p0() {
        return (GlideOptions) super.p0();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions q0() {
        return (GlideOptions) super.q0();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions s0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.s0(transformation);
    }

    /**
     * Same class-and-transformation pairing as N0.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions u0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.u0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions v0(int value) {
        return (GlideOptions) super.v0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions x0(@DrawableRes int resourceId) {
        return (GlideOptions) super.x0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions y0(@Nullable Drawable drawable) {
        return (GlideOptions) super.y0(drawable);
    }

    /**
     * Merges another options object in through super.apply; the cast keeps the merged result typed
     * as GlideOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions h() {
        return (GlideOptions) super.h();
    }

    /**
     * Same compile-time tie between option and value as in withOption.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions i() {
        return (GlideOptions) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }
}
