/*
 * Converts dp to pixels using system display density; adding 0.5 rounds non-negative results to
 * nearest.
 */
package com.pelreza.tagtextview.util

import android.content.res.Resources

object DimenUtils {

    fun dpToPx(dpValue: Int): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
