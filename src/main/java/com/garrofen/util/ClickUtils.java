/*
 * Detects rapid repeated clicks app-wide by comparing the current time with one shared last-click
 * timestamp.
 */
package com.garrofen.util;

import android.view.ViewConfiguration;

public class ClickUtils {
    private static Long lastClickTime = 0L;
    private static final Long doubleTapTimeout = Long.valueOf(ViewConfiguration.getDoubleTapTimeout());

    public static Boolean isDoubleClick() {
        return checkAndUpdateClick(doubleTapTimeout);
    }

    public static Boolean checkAndUpdateClick(Long interval) {
        // The first call compares against 0 and returns false; with a 300 ms interval, calls at
        // 1000 and 1200 ms make the second one return true.
        boolean fastClick = System.currentTimeMillis() - lastClickTime < interval;
        lastClickTime = System.currentTimeMillis();
        return fastClick;
    }
}
