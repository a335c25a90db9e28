package cn.prilero.limd.connect

import androidx.annotation.WorkerThread
import cn.prilero.limd.enums.DetectPoint
import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.UpdateState

/**
 * One detection of AppleDeviceConnection: trust, then update and install of the app, then the
 * access-key service, each only when asked for. When the App Store app is already on the phone
 * nothing is updated or installed; with simulated the listener still hears both as done.
 */
internal class ConnectTask(
    private val connection: AppleDeviceConnection,
    private val detectPoints: List<DetectPoint>,
    private val simulated: Boolean
) : () -> Unit {

    @WorkerThread
    override fun invoke() {
        val device = connection.mAppleDevice ?: return
        val listener = connection.mDelegateListener
        if (DetectPoint.TRUST in detectPoints && !connection.trust(device)) return
        if (device.isAppStoreInstalled()) {
            if (simulated) {
                listener.onUpdate(UpdateState.START)
                listener.onUpdate(UpdateState.SUCCESS)
                listener.onInstall(InstallState.START)
                listener.onInstall(InstallState.SUCCESS)
            }
        } else {
            if (DetectPoint.UPDATE in detectPoints && !connection.update()) return
            if (DetectPoint.INSTALL in detectPoints && !connection.install(device)) return
        }
        if (DetectPoint.GET_ACCESS_KEY in detectPoints) {
            // The key arrives later through the complete callback.
            while (!Thread.currentThread().isInterrupted && !device.startServer("")) {
                Thread.sleep(100)
            }
        }
    }
}
