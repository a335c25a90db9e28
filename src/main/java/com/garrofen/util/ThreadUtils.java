/*
 * Main-thread helpers: one checks whether the caller is on that thread, and the others post
 * runnables to it at once, after a delay or at an uptime.
 */
package com.garrofen.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * uptimeMillis is on the SystemClock.uptimeMillis() clock, not wall time; each call uses a new
     * Handler, so posts cannot be removed through this class.
     */
    public static void postAtTime(Runnable runnable, long uptimeMillis) {
        new Handler(Looper.getMainLooper()).postAtTime(runnable, uptimeMillis);
    }

    public static void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
