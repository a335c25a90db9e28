package cn.prilero.limd.utils

import android.app.ActivityManager
import android.content.Context
import cn.prilero.limd.connect.AppleDeviceConnectListener.ListenerDefaults.safeInvoke
import com.blankj.utilcode.util.Utils
import kotlin.concurrent.thread

/**
 * Gallery apps open an attached iPhone as a camera and hold its USB interface; their background
 * processes are ended before the phone is used. Needs KILL_BACKGROUND_PROCESSES.
 */
object ProcessUtil {
    private val GALLERY_PACKAGES = listOf(
        "com.android.gallery3d",
        "com.google.android.apps.photos",
        "com.sec.android.gallery3d",
        "com.miui.gallery",
        "com.huawei.photos",
        "com.coloros.gallery3d",
        "com.vivo.gallery"
    )

    @JvmStatic
    fun killGalleryProcessesAsync() {
        thread(isDaemon = true, name = "KillGallery") {
            val am = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            GALLERY_PACKAGES.forEach { pkg -> safeInvoke(true) { am.killBackgroundProcesses(pkg) } }
        }
    }
}
