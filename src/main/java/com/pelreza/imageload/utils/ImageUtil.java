package com.pelreza.imageload.utils;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Size and url helpers of the image loader.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /**
     * Rounded to the nearest pixel with the system display density.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Trims the url; a scheme-relative url ("//host/a.png") gets "https:" in front.
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String formatted = url.trim();
        if (formatted.startsWith("//")) {
            formatted = "https:" + formatted;
        }
        return formatted;
    }
}
