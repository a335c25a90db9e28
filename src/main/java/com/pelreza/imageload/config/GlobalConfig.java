package com.pelreza.imageload.config;

import android.app.Application;

import com.pelreza.imageload.loader.GlideLoader;
import com.pelreza.imageload.loader.ILoader;

/**
 * App-wide settings of the image loader: the Application set by ImageLoader.init, the debug
 * (verbose log) switch and the one loader every request goes to.
 */
public final class GlobalConfig {

    /**
     * Turns on ImageLogUtils' verbose log.
     */
    public static boolean debug;

    private static Application application;

    private static ILoader loader;

    private GlobalConfig() {
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        GlobalConfig.application = application;
    }

    /**
     * The Glide loader, made on first use.
     */
    public static synchronized ILoader getLoader() {
        if (loader == null) {
            loader = new GlideLoader();
        }
        return loader;
    }
}
