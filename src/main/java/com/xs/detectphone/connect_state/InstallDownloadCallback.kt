/*
 * Handles the download of the inspection app package. onStart shows the activity's loading dialog.
 * onSuccess installs the package on the connected iOS device and posts its progress as
 * InspectionState values through webSocketBeanEvents. onError closes the dialog and shows a toast.
 * When the install reaches 100 percent, it builds an InitModel from the USB device, connects a new
 * IosSocketActionManager, opens the web socket and keeps the dialog up for authorization. Every
 * dialog and toast call is posted with runOnUiThread.
 */
package com.xs.detectphone.connect_state

import android.widget.Toast
import com.example.lib_base.base.usb.IosDevice
import com.xs.detectphone.authorization.manager.InitModel
import com.xs.detectphone.authorization.manager.IosSocketActionManager
import com.xs.detectphone.device_info.IosMobileDevice
import com.xs.detectphone.http.IUpdateHttpService
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @desc 下载回调
 */
class InstallDownloadCallback(private var activity: ConnectStateActivity) :
    IUpdateHttpService.DownloadCallback {

    override fun onStart() {
        activity.runOnUiThread {
            activity.loadingDialog.show()
            activity.loadingDialog.setHint("预检验机App正在更新请等待...")
        }

    }

    /**
     * Download progress changes neither the dialog nor any state; only install progress is posted,
     * from onSuccess.
     */
    override fun onProgress(progress: Float, total: Long) {
        "onProgress: $progress total:${total}"
    }

    override fun onSuccess(file: File?) {
        // The 100 percent callback sets this flag and the closing runOnUiThread block reads it; an
        // AtomicBoolean keeps the write visible across those threads.
        val authorizing = AtomicBoolean(false)
        try {
            // Requires activity.iosMobileDevice to be set; only an IOException from the install is
            // caught and posted as FailInstallApp, like a progress of -1 (a failed install).
            activity.iosMobileDevice!!.installApp(
                activity.destPath,
                ConnectStateActivity.ipaName
            ) { percentComplete ->
                if (percentComplete < 0) {
                    activity.webSocketBeanEvents.postValue(InspectionState.FailInstallApp)
                    // This returns from the progress callback only, so a failure posts no
                    // InstallApp state and never starts authorization.
                    return@installApp
                }
                // Every non-negative value is posted, including 100, so the progress bar reaches
                // full before authorization begins.
                activity.webSocketBeanEvents.postValue(
                    InspectionState.InstallApp(
                        percentComplete
                    )
                )
                if (percentComplete == 100) {
                    authorizing.set(true)
                    val mobileDevice: IosMobileDevice =
                        activity.iosMobileDevice!!
                    val instruction = mobileDevice.instruction
                    val iosDevice: IosDevice = instruction.iosDevice

                    val usbDevice = iosDevice.usbDevice

                    // A null USB serial number makes the !! below throw NullPointerException,
                    // which the IOException handler does not catch.
                    val initModel = InitModel.Builder()
                        .setCmd(1)
                        .setUserId(activity.userId_2)
                        .setChannelId("Gooma")
                        .setUdid(activity.getSerialNumber(usbDevice.serialNumber!!))
                        .setProductName(usbDevice.productName)
                        .setDeviceID(usbDevice.deviceId)
                        .setProductID(usbDevice.productId)
                        .setVendorId(usbDevice.vendorId)
                        .setManufacturerName(usbDevice.manufacturerName)
                        .build()
                    // Each 100 percent report replaces the activity's socket manager with a new
                    // one that gets its host and port (settings ios.relay.host/port) before
                    // connect().
                    activity.iosSocketActionManager = IosSocketActionManager(
                        iosDevice,
                        initModel
                    )

                    activity.iosSocketActionManager!!.initManager(
                        System.getProperty("ios.relay.host", "203.0.113.10"),
                        Integer.getInteger("ios.relay.port", 6004)
                    )
                    activity.iosSocketActionManager!!.connect()

                    // The web socket opens only after connect() has been called, and with the same
                    // userId_2 that went into InitModel.
                    activity.initWebSocket(activity.userId_2)
                    activity.runOnUiThread {
                        activity.loadingDialog.show()
                        activity.loadingDialog.setHint("请等待授权完成")
                    }
                }

            }
        } catch (e: IOException) {
            // 安装失败时提示
            activity.webSocketBeanEvents.postValue(InspectionState.FailInstallApp)
        }
        // Runs once installApp returns or throws IOException; it leaves the dialog open once the
        // 100 percent callback has started authorization, and if that callback comes later, its
        // show() reopens the dialog.
        activity.runOnUiThread {
            if (!authorizing.get()) activity.loadingDialog.dismiss()

        }

    }

    /**
     * Only hides the dialog and shows a toast; no InspectionState is posted, so the screen keeps
     * its current state.
     */
    override fun onError(throwable: Throwable?) {
        activity.runOnUiThread {
            activity.loadingDialog.dismiss()
            Toast.makeText(activity, "网络异常请重试", Toast.LENGTH_SHORT).show()
        }
    }

}
