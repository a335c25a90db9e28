/*
 * Public entry point for opening the camera screen. Both methods end in start, which switches to
 * the UI thread and builds a CameraLaunchAction. It then runs that action at once, or first
 * requests the CAMERA permission and lets PermissionResultHandler run it on grant. The default
 * context is whichever activity is on top when the call is made.
 */
package cn.obvomex.camera

import android.Manifest
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ViewUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object CameraStarter {
    @JvmStatic
    @JvmOverloads
    fun start(context: Context = ActivityUtils.getTopActivity(),
              input: CameraInput,
              albumDelegate: CameraAlbumDelegate? = null,
              callback: CameraCallback) {
        ViewUtils.runOnUiThread {
            val action = CameraLaunchAction(callback, albumDelegate, context, input)
            // With supportPermission false, the permission request is skipped entirely.
            if (!input.supportPermission) action.invoke()
            else PermissionUtils.permission(Manifest.permission.CAMERA)
                    .callback(PermissionResultHandler(action, context))
                    .request()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun startShadow(context: Context = ActivityUtils.getTopActivity(),
                     primaryColor: Int = Color.parseColor("#00AA49"),
                     shadowConfig: String,
                     callback: CameraCallback) {
        // The positional values set 1080x1920 output and turn on the permission check, the confirm
        // step, tap-to-focus and the torch; no album delegate is passed.
        start(context, CameraInput(primaryColor, shadowConfig, 1080, 1920, true, true, true, true), null, callback)
    }

    private var mSystemCameraStarted = false

    // Forwards the result and clears the system camera flag.
    class CallbackWrapper(private val callback: CameraCallback) : CameraCallback {
        override fun onResult(output: CameraOutput?) {
            callback.onResult(output)
            mSystemCameraStarted = false
        }
    }
}
