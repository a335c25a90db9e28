package com.pelreza.imageload.utils;

import android.util.Log;

import com.pelreza.imageload.config.GlobalConfig;

/**
 * Verbose log of the image loader, written only while GlobalConfig.debug is on.
 */
public final class ImageLogUtils {

    private static final String TAG = "ImageLoader";

    private ImageLogUtils() {
    }

    public static void logVerbose(String msg) {
        if (GlobalConfig.debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
