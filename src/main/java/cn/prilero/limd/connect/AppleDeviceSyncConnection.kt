package cn.prilero.limd.connect

import androidx.annotation.WorkerThread
import cn.prilero.limd.connect.AppleDeviceConnectListener.ListenerDefaults.safeInvoke
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.jna.LimdNative
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * Before an install: checks that the native server holds a connection to the device with this
 * udid.
 */
class AppleDeviceSyncConnection {

    @WorkerThread
    fun sync(udid: String): SyncState {
        val pointer = safeInvoke { LimdNative.getInstance().limd_get_udid() }
            ?: return SyncState.OPEN_CONNECTION_ERROR
        val connected = pointer.getString(0)
        Native.free(Pointer.nativeValue(pointer))
        return if (connected == udid) SyncState.SUCCESS else SyncState.OPEN_CONNECTION_ERROR
    }
}
