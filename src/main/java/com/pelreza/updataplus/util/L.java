/*
 * Writes debug and error log lines under one tag through String.format, and does nothing while
 * enabled is false or when the varargs array is null.
 */
package com.pelreza.updataplus.util;

import android.util.Log;

public final class L {
    private final static String TAG = "UpdatePluginLog";
    public static  boolean enabled = true;

    public static void format(String context, Object... objects){
        if (enabled && objects != null)
            Log.d(TAG, String.format(context, objects));
    }

    public static void error(Throwable throwable,String context, Object... objects){
        if (enabled && objects != null)
            Log.e(TAG, String.format(context, objects),throwable);
    }

}
