package com.pelreza.updataplus.util;

import android.app.Activity;

public final class Utils {

    private Utils() {
    }

    /**
     * True for an activity that can still show a dialog: not null, not finishing, not destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
