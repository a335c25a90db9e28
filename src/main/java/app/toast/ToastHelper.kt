/*
 * Shows a short, centred toast with white text on a black background via the ToastUtils builder;
 * @JvmStatic lets Java call it statically.
 */
package app.toast

import android.graphics.Color
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

object ToastHelper {
    @JvmStatic
    fun show(msg: String) {
        ToastUtils.make()
            .setGravity(Gravity.CENTER, 0, 0)
            .setDurationIsLong(false)
            .setTextColor(Color.WHITE)
            .setBgColor(Color.BLACK)
            .show(msg)
    }
}
