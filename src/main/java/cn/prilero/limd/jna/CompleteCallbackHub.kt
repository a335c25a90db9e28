package cn.prilero.limd.jna

import cn.prilero.limd.connect.AppleDeviceConnectListener.ListenerDefaults.safeInvoke
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one native complete callback; passes each access key on to every listener.
 */
object CompleteCallbackHub : CompleteCallback {
    private val listeners = CopyOnWriteArrayList<CompleteCallback>()

    fun addListener(listener: CompleteCallback) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: CompleteCallback) {
        listeners.remove(listener)
    }

    override fun onComplete(udid: String, accessKey: String) {
        listeners.forEach { listener -> safeInvoke { listener.onComplete(udid, accessKey) } }
    }
}
