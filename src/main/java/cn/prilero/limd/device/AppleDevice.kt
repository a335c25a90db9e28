/*
 * Wraps one attached USB device and drives native calls for it. connect opens it through
 * UsbManager and hands the file descriptor to the native layer; disconnect releases it, and both
 * are synchronized. Install, app lookup, server start and pairing first resolve an id through
 * getUdid and return false or ERROR when it is null.
 */
package cn.prilero.limd.device

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import androidx.annotation.WorkerThread
import cn.prilero.limd.connect.AppleDeviceConnectListener
import cn.prilero.limd.jna.LimdNative
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import com.sun.jna.Native
import com.sun.jna.Pointer

class AppleDevice(
    val mUsbDevice: UsbDevice,
    mAlive: Boolean
) {
    /**
     * Non-null only after a successful connect; it also marks the device as already connected.
     */
    private var connection: UsbDeviceConnection? = null

    @WorkerThread
    fun installApp(filePath: String): Boolean {
        val dnsNull = getUdid()
        if (dnsNull == null) {
            return false
        } else {
            val code = LimdNative.getInstance().limd_install(dnsNull, filePath)
            return (code == 0)
        }
    }

    @WorkerThread
    fun isAppStoreInstalled(): Boolean {
        val udid = getUdid()
        if (udid == null) {
            return false
        } else {
            return LimdNative.getInstance().limd_contain_app(
                udid,
                "com.obvomex.byb-appstore"
            ) == 1
        }
    }

    /**
     * Prefers the native id, copied into a Java string before its buffer is freed. Otherwise it
     * falls back to the USB serial: a 24-character serial ABCDEFGH0123456789ABCDEF becomes
     * ABCDEFGH-0123456789ABCDEF, while other lengths pass through unchanged.
     */
    fun getUdid(): String? {
        return AppleDeviceConnectListener.ListenerDefaults.safeInvoke {
            val get_cstring = LimdNative.getInstance().limd_get_udid()
            if (get_cstring != null) {
                val string = get_cstring.getString(0)
                Native.free(Pointer.nativeValue(get_cstring))
                string
            } else {
                // Fall back to the serial number, split as 8 + 16 characters
                var serialNumber = mUsbDevice.serialNumber
                if (serialNumber?.length == 24) {
                    val first = serialNumber.substring(0, 8)
                    val second = serialNumber.substring(8, 24)
                    serialNumber = "$first-$second"
                }
                serialNumber
            }
        }
    }

    @WorkerThread
    @Synchronized
    fun connect(): Boolean {
        if (connection != null) {
            Logger.d("已经初始化完成")
            return true
        }

        val usbManager = Utils.getApp().getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceConnection = usbManager.openDevice(mUsbDevice)
        if (deviceConnection == null) {
            Logger.d("can't open device")
            return false
        }
        val connectCode = LimdNative.getInstance()
            .add_android_usb_device(deviceConnection.fileDescriptor)
        // The opened connection is closed here rather than leaked, and connection stays null so a
        // later connect retries.
        if (connectCode != 0) {
            Logger.e("can't warp usb")
            deviceConnection.close()
            return false
        }
        connection = deviceConnection
        return true
    }

    @WorkerThread
    @Synchronized
    fun disconnect() {
        // Splits deviceId into quotient and remainder by 1000, e.g. 2005 gives 2 and 5; toByte
        // keeps only the low 8 bits of each part.
        LimdNative.getInstance().java_usb_disconnect(
            (mUsbDevice.deviceId / 1000).toByte(),
            (mUsbDevice.deviceId % 1000).toByte()
        )
        connection?.close()
        connection = null
    }

    /**
     * Equality and hash follow the wrapped UsbDevice, so a set holds one wrapper per UsbDevice.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AppleDevice) {
            mUsbDevice == other.mUsbDevice
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return mUsbDevice.hashCode()
    }

    @WorkerThread
    fun startServer(remoteMessage: String): Boolean {
        val udidHost = getUdid()
        if (udidHost == null)
            return false
        return LimdNative.getInstance().limd_byb_mini_start_server(
            udidHost,
            remoteMessage.ifBlank { "empty" }
        ) == 0
    }

    @WorkerThread
    fun pair(): PairingResult {
        val udid = getUdid() ?: return PairingResult.ERROR
        Logger.d("开始信任设备:$udid")
        val pairingResult = LimdNative.getInstance().limd_pair(udid)
        Logger.d("信任设备结果:$pairingResult")
        // Matches the native code against each enum code; any unlisted code becomes ERROR.
        return PairingResult.getAll().find { result -> result.code == pairingResult }
            ?: PairingResult.ERROR
    }
}
