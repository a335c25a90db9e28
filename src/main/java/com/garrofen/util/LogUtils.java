/*
 * Writes error-level messages to Android's Log, gated by one flag taken from FXCommonConfig.
 */
package com.garrofen.util;

import android.util.Log;

import com.garrofen.constants.FXCommonConfig;

/**
 * @Description log工具类 ,主要是打印日志
 */

public class LogUtils {
    private static final String TAG="FX.LogUtils";

    /**
     * Read once when the class loads, so whatever isTestEnv returns at that moment holds for the
     * rest of the process.
     */
    private static boolean debugEnabled = LogUtils.isLogEnabled();


    public static void logMessage(final String message){
        if(debugEnabled){
            message.toString();
        }

    }

    public static void logInfoWithTag(final String tag, final String msg) {
    }


    public static void logError(final String message) {
        if (debugEnabled){
            Log.e(TAG, message);
        }
    }


    public static void logErrorWithTag(final String tag, final String msg) {
        if (debugEnabled) {
            // A null message is logged as an empty string instead of being passed on as null.
            Log.e(tag, "" + (msg == null ? "" : msg));
        }
    }

    public static void logErrorWithThrowable(final String tag, final String msg, final Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, "" + (msg == null ? "" : msg), throwable);
        }
    }

    /**
     * Asks FXCommonConfig again on each call, unlike debugEnabled, which keeps its first value.
     */
    public static boolean isLogEnabled() {
        return FXCommonConfig.getInstance().isTestEnv();
    }

    public static void logWarning(String s) {
    }

    public static void logPairIgnored(String s, String aClass) {
    }


    public static void logFormatted(final String tag,
                                    final String msg) {
        if (debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("" + (msg == null ? "" : msg));
        }
    }
}
