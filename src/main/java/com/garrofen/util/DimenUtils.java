package com.garrofen.util;

import android.content.res.Resources;

/**
 * dp and sp to pixels on the device's display.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}
