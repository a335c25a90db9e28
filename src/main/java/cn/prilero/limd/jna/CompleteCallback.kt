package cn.prilero.limd.jna

import com.sun.jna.Callback

/**
 * Called by the native side when the access-key service has a key for a device.
 */
interface CompleteCallback : Callback {
    fun onComplete(udid: String, accessKey: String)
}
