/*
 * Turns device detection callbacks into JSON messages of the form {"event", "data"} and sends them
 * over one WebSocket. Each send goes through a single-thread executor, so messages leave in the
 * order they were submitted. A connected flag gates most events: notifyReady sets it and
 * onDeviceLost clears it. The sdk_config event and the onDetectStarted error pass the gate anyway.
 * sendEvent and both methods that change the flag are synchronized on this reporter.
 */
package cn.prilero.limd.detect

import cn.prilero.limd.connect.AppleDeviceConnectListener
import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.enums.TrustError
import cn.prilero.limd.enums.TrustState
import cn.prilero.limd.enums.UpdateState
import com.orhanobut.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.java_websocket.WebSocket
import org.json.JSONObject

internal class DeviceEventReporter(private val socket: WebSocket) : DetectReporter {
    /**
     * There is only one worker thread, so queued sends reach the socket in the order sendEvent was
     * called.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * Gates ordinary events. It stays false until notifyReady and becomes false again after
     * onDeviceLost.
     */
    private var connected = false

    @Synchronized override fun notifyReady() {
        connected = true
        // The flag is set before sending so that this connect event passes the gate itself.
        sendEvent("connect", JSONObject(), false)
    }

    override fun sendSdkConfig() {
        val data = JSONObject().apply {
            put("version", 1)
        }
        // Passing interceptor as true lets the SDK config out even before notifyReady.
        sendEvent("sdk_config", data, true)
    }

    override fun onDetectStarted() {
        // This block runs on the worker thread, and its sendEvent call then queues a second task
        // behind it.
        executor.executeSafely {
            val data = JSONObject().apply {
                put("code", 10003)
                put("message", "SDK 不支持该 Android 设备")
            }
            sendEvent("error", data, true)
        }
    }

    override fun reportUpdateProgress(state: UpdateState, progress: Int) {
        val data = JSONObject().apply {
            put("state", state.stateId)
            // Progress is sent only for PROGRESS. For example, SUCCESS with 0 yields only the
            // state field.
            if (state == UpdateState.PROGRESS) {
                put("progress", progress)
            }
        }
        sendEvent("update", data, false)
    }

    override fun reportInstallState(installState: InstallState, syncError: SyncState?) {
        val data = JSONObject().apply {
            put("state", installState.stateId)
            // A null or SUCCESS sync result adds no error code.
            if (syncError != null && syncError != SyncState.SUCCESS) {
                put("sync_error_code", syncError.stateId)
            }
        }
        sendEvent("install", data, false)
    }

    override fun reportTrustState(trustState: TrustState, trustError: TrustError?) {
        val data = JSONObject().apply {
            put("state", trustState.stateId)
            // failure_id appears only when the state is FAILURE and the error is non-null.
            if (trustError != null && trustState == TrustState.FAILURE) {
                put("failure_id", trustError.errorId)
            }
        }
        sendEvent("trust", data, false)
    }

    override fun reportUsbPermissionDenied() {
        sendEvent("usb_permission_denied", JSONObject(), false)
    }

    override fun reportError(errorCode: Int, errorMessage: String) {
        val data = JSONObject().apply {
            put("code", errorCode)
            put("message", errorMessage)
        }
        sendEvent("error", data, false)
    }

    override fun sendAccessKey(accessKey: String) {
        val data = JSONObject().apply {
            put("access_key", accessKey)
        }
        sendEvent("complete", data, false)
    }

    /** 在线程池中执行 block，提交和执行时都做保护 */
    private fun ExecutorService.executeSafely(block: () -> Unit) {
        AppleDeviceConnectListener.ListenerDefaults.safeInvoke {
            execute { AppleDeviceConnectListener.ListenerDefaults.safeInvoke(true) { block() } }
        }
    }

    @Synchronized private fun sendEvent(event: String, data: JSONObject, interceptor: Boolean) {
        // An interrupted caller gets InterruptedException and nothing is queued. isInterrupted
        // leaves the interrupt flag set.
        if (Thread.currentThread().isInterrupted) throw InterruptedException()

        // With neither connected nor interceptor set, the event is dropped silently and never
        // queued.
        if (connected || interceptor){
            executor.executeSafely {
                val param = JSONObject().apply {
                    put("event", event)
                    put("data", data)
                }
                val jsonString = param.toString()
                socket.send(jsonString)
                Logger.d("WebSocket.sendAndLog $jsonString")
            }
        }
    }

    @Synchronized override fun onDeviceLost() {
        // The disconnect event is sent before the flag is cleared, because after clearing it the
        // event would be dropped.
        sendEvent("disconnect", JSONObject(), false)
        connected = false
    }
}
