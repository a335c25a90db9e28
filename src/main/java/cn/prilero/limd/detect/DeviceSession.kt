/*
 * Runs one WebSocket client's detection session. It parses incoming JSON events and, on
 * "startDetectProcess", runs the trust, update, install and access-key stages on a worker thread,
 * reporting each stage through the delegated DetectReporter. The current device is set by the
 * device-listener callbacks and read by the worker and by onComplete. Any new process, device
 * change or close interrupts the worker. A 5-second timer closes the session unless heartbeats
 * keep pushing it back.
 */
package cn.prilero.limd.detect

import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.WorkerThread
import cn.prilero.limd.SytenoServer
import cn.prilero.limd.connect.AppleDeviceConnectListener.ListenerDefaults.safeInvoke
import cn.prilero.limd.connect.AppleDeviceSyncConnection
import cn.prilero.limd.device.AppleDevice
import cn.prilero.limd.device.AppleDeviceListener
import cn.prilero.limd.device.AppleDeviceManager
import cn.prilero.limd.device.PairingResult
import cn.prilero.limd.enums.DetectPoint
import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.enums.TrustError
import cn.prilero.limd.enums.TrustState
import cn.prilero.limd.enums.UpdateState
import cn.prilero.limd.jna.CompleteCallbackHub
import cn.prilero.limd.jna.CompleteListener
import cn.prilero.limd.utils.BybIpaLocator
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import java.io.Closeable
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.java_websocket.WebSocket
import org.json.JSONObject

/**
 * The reporting methods are forwarded to mMessageWriter by class delegation, so the session only
 * decides when to call them and never formats the messages itself.
 */
internal class DeviceSession(
    private val mSocket: WebSocket,
    private val mMessageWriter: DetectReporter
) : Closeable, DetectReporter by mMessageWriter, AppleDeviceListener, CompleteListener {

    /**
     * Written on listener callback threads and read on the worker thread, so each side sees the
     * latest device.
     */
    @Volatile
    private var device: AppleDevice? = null
    /**
     * Runs on a daemon thread. Once close() cancels it, no further timeout can be scheduled on it.
     */
    private val timer = Timer(true)
    /**
     * The pending close task; each heartbeat replaces it.
     */
    private var timeoutTask: TimerTask? = null
    /**
     * At most one worker is kept: a new start interrupts the previous one before replacing it.
     */
    private var detectThread: Thread? = null

    /**
     * Registration keeps callbacks coming until close() removes them. Arming the timeout here
     * drops a client that never sends a heartbeat after 5 s.
     */
    init {
        AppleDeviceManager.addListener(this)
        CompleteCallbackHub.addListener(this)
        resetTimeout()
    }

    /**
     * The cancel-and-reschedule runs under the lock so that two heartbeats arriving close together
     * can't leave two live tasks. Example: a heartbeat at 3 s cancels the close due at 5 s and
     * schedules one due at 8 s.
     */
    private fun resetTimeout() {
        synchronized(this) {
            timeoutTask?.cancel()
            timeoutTask = null
            val task = object : TimerTask() {
                override fun run() {
                    Logger.d("BybMineSocket 超时(5000),将关闭连接")
                    // Runs on the timer's own thread; close() cancels that timer from inside this
                    // task, which lets the task finish.
                    close()
                }
            }
            timer.schedule(task, 5000L)
            timeoutTask = task
        }
    }

    /**
     * Stops any worker still acting on the previous device before the new one is announced.
     */
    override fun onDeviceAdded(device: AppleDevice) {
        detectThread?.interrupt()
        this.device = device
        notifyReady()
    }

    /**
     * With the field cleared, a worker that has not yet reached device?.run skips every stage, and
     * onComplete stops matching.
     */
    override fun onDeviceRemoved(device: AppleDevice) {
        detectThread?.interrupt()
        this.device = null
        onDeviceLost()
    }

    override fun onUsbPermissionDenied() {
        reportUsbPermissionDenied()
    }

    @WorkerThread
    fun handleMessage(message: String) {
        try {
            val obj = JSONObject(message)
            when (obj.getString("event")) {
                "heartbeat" -> resetTimeout()
                "startDetectProcess" -> {
                    val dataObj = obj.getJSONObject("data")
                    val step = dataObj.getInt("step")
                    // The remote_message object is re-serialized to a JSON string and later passed
                    // to startServer. Without it, an empty string is passed.
                    val accessKey = if (dataObj.has("remote_message"))
                        dataObj.getJSONObject("remote_message").toString() else ""
                    // A step that matches no DetectPoint is only logged.
                    val point = DetectPoint.values().firstOrNull { it.pointId == step }
                    if (point != null) {
                        detectThread?.interrupt()
                        detectThread = thread {
                            safeInvoke {
                                // Needs both the USB host feature and Android N or newer. A null
                                // package manager makes the comparison false, which counts as
                                // unsupported.
                                val supportUsbHost = Utils.getApp().packageManager?.run {
                                    hasSystemFeature(PackageManager.FEATURE_USB_HOST) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                } == true
                                if (!supportUsbHost) {
                                    // Without USB host the client is told through onDetectStarted
                                    // and the worker ends without running any stage.
                                    onDetectStarted()
                                    return@safeInvoke
                                }
                                if (!SytenoServer.isRunning()) {
                                    SytenoServer.start(Utils.getApp())
                                }
                                // Polls every 50 ms until syteno reports running; every step
                                // below relies on it.
                                while (!SytenoServer.isRunning()) {
                                    // wait for server to start
                                    Thread.sleep(50)
                                }
                                    // The device is read once here, and inside run the calls go to
                                    // that captured device. A later removal stops the work only
                                    // through the interrupt. If no device is attached, nothing
                                    // runs and nothing is reported.
                                    device?.run {
                                        // Each stage runs only when the requested step's pointId
                                        // is no greater than that stage's pointId, so a step past
                                        // TRUST starts further along.
                                        if (point.pointId <= DetectPoint.TRUST.pointId) {
                                            if (!connect()) {
                                                reportError(10002, "无法连接到苹果设备")
                                                return@safeInvoke
                                            }
                                            // START and PROGRESS are sent together before the
                                            // first pair() call.
                                            reportTrustState(TrustState.START)
                                            reportTrustState(TrustState.PROGRESS)
                                            // Only SUCCESS or an interrupt leaves this loop.
                                            // Pending states poll again after 100 ms; a failure is
                                            // reported and asked again after 500 ms.
                                            while (!Thread.currentThread().isInterrupted) {
                                                // pair() is asked again on each pass. Example: if
                                                // the user takes 2 s to answer the trust dialog,
                                                // that is about 20 pending polls at 100 ms each.
                                                val pairState = pair()
                                                when (pairState) {
                                                    PairingResult.PAIRING_SUCCESS -> {
                                                        reportTrustState(TrustState.SUCCESS)
                                                        break
                                                    }
                                                    PairingResult.PAIRING_DIALOG_RESPONSE_PENDING -> Thread.sleep(100)
                                                    PairingResult.PASSWORD_PROTECTED -> {
                                                        reportTrustState(
                                                            TrustState.FAILURE,
                                                            TrustError.PASSWORD_PROTECTED
                                                        )
                                                        Thread.sleep(500)
                                                    }
                                                    PairingResult.USER_DENIED_PAIRING -> {
                                                        reportTrustState(
                                                            TrustState.FAILURE,
                                                            TrustError.USER_DENIED_PAIRING
                                                        )
                                                        Thread.sleep(500)
                                                    }
                                                    else -> Thread.sleep(100)
                                                }
                                            }
                                            // Reached after an interrupt without SUCCESS; the
                                            // worker ends without further reports.
                                            if (Thread.currentThread().isInterrupted) return@safeInvoke
                                        }
                                        // When this returns true, update and install are skipped.
                                        // The client still gets START then SUCCESS for both, with
                                        // progress 0.
                                        if (!isAppStoreInstalled()) {
                                            if (point.pointId <= DetectPoint.UPDATE.pointId) {
                                                reportUpdateProgress(UpdateState.START, 0)
                                                // A null result is taken as a failed check and
                                                // reported as an update FAILURE at progress 0.
                                                val checkRes =
                                                    safeInvoke(false, CheckIpaUpdateTask)
                                                if (checkRes == null) {
                                                    reportUpdateProgress(UpdateState.FAILURE, 0)
                                                    return@safeInvoke
                                                }
                                                if (checkRes.hasNewVersion()) {
                                                    Logger.d("检查到新版本,开始更新 $checkRes")
                                                    // Progress is relayed through
                                                    // DownloadProgressForwarder wrapping this session. A
                                                    // false result ends the worker with no report from
                                                    // this method.
                                                    val success = checkRes.download(
                                                        DownloadProgressForwarder(
                                                            this@DeviceSession
                                                        )
                                                    )
                                                    if (!success) return@safeInvoke
                                                }
                                            }
                                            if (point.pointId <= DetectPoint.INSTALL.pointId) {
                                                // A missing IPA path is reported as error 10001
                                                // before any install state is sent.
                                                val ipaPath = BybIpaLocator.getIpaPath()
                                                if (ipaPath == null) {
                                                    Logger.d("读取苹果应用失败 FilePath is null")
                                                    reportError(10001, "读取苹果应用失败")
                                                    return@safeInvoke
                                                }
                                                reportInstallState(InstallState.START)
                                                reportInstallState(InstallState.SYNC_PROCESS)
                                                // No UDID means the sync connection cannot be
                                                // opened, reported as OPEN_CONNECTION_ERROR.
                                                val udid = getUdid()
                                                if (udid == null) {
                                                    reportInstallState(
                                                        InstallState.SYNC_FAILURE,
                                                        SyncState.OPEN_CONNECTION_ERROR
                                                    )
                                                    return@safeInvoke
                                                }
                                                // Any result other than SUCCESS is passed to the
                                                // client unchanged as the failure reason.
                                                val syncState = AppleDeviceSyncConnection().sync(udid)
                                                if (syncState != SyncState.SUCCESS) {
                                                    reportInstallState(
                                                        InstallState.SYNC_FAILURE,
                                                        syncState
                                                    )
                                                    return@safeInvoke
                                                }
                                                reportInstallState(InstallState.SYNC_SUCCESS)
                                                reportInstallState(InstallState.PROGRESS)
                                                // Install starts only after a successful sync; its
                                                // failure is reported without a reason.
                                                if (!installApp(ipaPath)) {
                                                    Logger.d("安装苹果应用失败")
                                                    reportInstallState(InstallState.FAILURE)
                                                    return@safeInvoke
                                                }
                                                reportInstallState(InstallState.SUCCESS)
                                            }
                                        } else {
                                            reportUpdateProgress(UpdateState.START, 0)
                                            reportUpdateProgress(UpdateState.SUCCESS, 0)
                                            reportInstallState(InstallState.START)
                                            reportInstallState(InstallState.SUCCESS)
                                        }
                                        // Retries startServer every 100 ms until it returns true
                                        // or the worker is interrupted. The resulting key reaches
                                        // the client later, through onComplete.
                                        if (point.pointId <= DetectPoint.GET_ACCESS_KEY.pointId) {
                                            while (!Thread.currentThread().isInterrupted && !startServer(
                                                    accessKey
                                                )
                                            ) {
                                                Thread.sleep(100)
                                            }
                                        }
                                    }
                            }
                        }
                    } else {
                        Logger.d("无法处理该消息 $message")
                    }
                }
                "getSdkConfig" -> {
                    // Answers on request only; the config content comes from the delegate.
                    sendSdkConfig()
                }
            }
        } catch (e: Throwable) {
            // Only catches failures on this calling thread. Exceptions thrown inside the worker
            // thread are not caught here.
            Logger.e(e, "解析 message 失败:$message")
            e.printStackTrace()
        }
    }

    /**
     * The hub notifies every registered session, and only the one whose current device has this
     * UDID forwards the key. With no device, the comparison is false and nothing is sent.
     */
    override fun onComplete(udid: String, accessKey: String) {
        if (device?.getUdid() == udid) {
            sendAccessKey(accessKey)
        }
    }

    /**
     * Stops the worker and timer first, then unregisters and clears the device so no callback
     * reports into a socket that is closing. The socket is closed last.
     */
    override fun close() {
        detectThread?.interrupt()
        timer.cancel()
        CompleteCallbackHub.removeListener(this)
        AppleDeviceManager.removeListener(this)
        device = null
        mSocket.close()
    }
}
