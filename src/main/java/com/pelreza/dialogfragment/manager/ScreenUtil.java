package com.pelreza.dialogfragment.manager;

import android.content.Context;

/**
 * Screen size helpers of the dialog library.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * dp to pixels with the context's display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
