package app.toast

import android.graphics.Color
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

/**
 * Every message uses one centred, fixed-colour style, so callers pass only the text.
 */
object ToastHelper {
    @JvmStatic
    fun show(msg: String) {
        ToastUtils.p()
            .w(Gravity.CENTER, 0, 0)
            .v(false)
            .D(Color.WHITE)
            .r(Color.BLACK)
            .O(msg)
    }
}
