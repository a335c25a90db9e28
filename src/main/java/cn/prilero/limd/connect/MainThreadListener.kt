package cn.prilero.limd.connect

import android.os.Handler
import android.os.Looper
import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.enums.TrustError
import cn.prilero.limd.enums.TrustState
import cn.prilero.limd.enums.UpdateState
import java.io.Closeable

/**
 * Passes every call on to the listener on the main thread; after close nothing more is passed.
 */
internal class MainThreadListener(listener: AppleDeviceConnectListener) :
    AppleDeviceConnectListener, Closeable {

    @Volatile
    private var listener: AppleDeviceConnectListener? = listener
    private val handler = Handler(Looper.getMainLooper())

    private fun post(block: AppleDeviceConnectListener.() -> Unit) {
        handler.post { listener?.block() }
    }

    override fun onUpdate(state: UpdateState, percent: Int) = post { onUpdate(state, percent) }

    override fun onInstall(state: InstallState, syncState: SyncState?) =
        post { onInstall(state, syncState) }

    override fun onTrust(trustState: TrustState, error: TrustError?) =
        post { onTrust(trustState, error) }

    override fun onAppleDeviceConnect() = post { onAppleDeviceConnect() }

    override fun onAppleDeviceDisconnect() = post { onAppleDeviceDisconnect() }

    override fun onNotSupport() = post { onNotSupport() }

    override fun onComplete(accessKey: String) = post { onComplete(accessKey) }

    override fun onUsbPermissionDenied() = post { onUsbPermissionDenied() }

    override fun onError(errorCode: Int, errorMessage: String) =
        post { onError(errorCode, errorMessage) }

    override fun close() {
        listener = null
        handler.removeCallbacksAndMessages(null)
    }
}
