/*
 * Static entry points that forward each call to Glide. The with overloads cast Glide's result to
 * GlideRequests, so they succeed only when Glide returns that type; otherwise a ClassCastException
 * is thrown.
 */
package com.pelreza.imageload.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * 进行一些全局配置
  */
public final class GlideApp {
    // 避免实例化
    private GlideApp() {
    }

    /**
     * Marked for test use only; the lint warning about calling test-only Glide code is suppressed.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.d();
    }

    @NonNull
    public static Glide get(@NonNull Context context) { return Glide.e(context); }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) { return Glide.l(context); }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) { return Glide.getPhotoCacheDir(context, cacheName); }

    /**
     * Initialize Glide singleton with custom configuration.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) { Glide.init(context, builder); }

    /**
     * Deprecated, like the Activity and platform Fragment overloads of with below.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) { Glide.init(glide); }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void clearMemory() { Glide.y(); }

    /**
     * Takes a platform Activity; Java picks the FragmentActivity overload further down instead
     * whenever the argument is a FragmentActivity, because it is the more specific type.
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Takes the platform android.app.Fragment; an androidx Fragment goes to the separate overload
     * further down.
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) { return (GlideRequests) Glide.with(fragment); }

    @NonNull
    public static GlideRequests with(@NonNull Context context) { return (GlideRequests) Glide.E(context); }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
