package cn.obvomex.camera

import android.view.View
import com.blankj.utilcode.util.ClickUtils

/**
 * Click handling of the camera screen: a repeated tap within the debounce window is ignored, so a
 * double tap takes one photo.
 */
object ClickListeners {
    fun onClick(view: View, action: () -> Unit) {
        ClickUtils.applySingleDebouncing(view) { action() }
    }
}
