package cn.prilero.limd.device

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import androidx.annotation.MainThread
import com.blankj.utilcode.util.Utils

/**
 * Receives broadcasts about USB device plug ins, plug outs and permission results.
 */
@MainThread
abstract class UsbDeviceReceiver : BroadcastReceiver() {

    /**
     * Guards only the registered flag, so repeated register or unregister calls act once.
     */
    private val lock = Any()

    private var registered = false

    override fun onReceive(context: Context, intent: Intent) {
        val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)!!
        when (intent.action) {
            // Result of the PendingIntent built in requestPermission, carrying the device and the
            // grant flag.
            ACTION_USB_PERMISSION -> {
                synchronized(this) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        onPermissionGranted(usbDevice)
                    } else {
                        onPermissionDenied()
                    }
                }
            }
            // Each attach leads to a permission request; the answer arrives later as
            // ACTION_USB_PERMISSION.
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> synchronized(this) {
                requestPermission(usbDevice)
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> onDeviceDetached(usbDevice)
        }

    }

    abstract fun onPermissionGranted(usbDevice: UsbDevice)

    abstract fun onPermissionDenied()

    abstract fun onDeviceDetached(usbDevice: UsbDevice)

    /**
     * Idempotent: the receiver is registered with the system at most once until unregister.
     */
    open fun register() {
        synchronized(lock) {
            if (!registered) {
                val filter = IntentFilter()
                filter.addAction(ACTION_USB_PERMISSION)
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                // From Android 14 a receiver for a non-system action must say whether it is
                // exported; the permission answer comes through this app's own PendingIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Utils.getApp().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    Utils.getApp().registerReceiver(this, filter)
                }
                registered = true
            }
        }
    }

    open fun unregister() {
        synchronized(lock) {
            if (registered) {
                Utils.getApp().unregisterReceiver(this)
                registered = false
            }
        }
    }

    /**
     * Request permission to access the device.
     *
     * @param usbDevice the USB device.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    protected fun requestPermission(usbDevice: UsbDevice) {
        Utils.getApp().apply {
            val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
            // From Android 12 a PendingIntent must declare mutability; it stays mutable so the
            // system can add the device and grant extras read in onReceive. From Android 14 a
            // mutable one must be explicit, hence the package.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE else 0
            // Every request shares request code 0 and one action, so results are told apart only
            // by EXTRA_DEVICE.
            usbManager.requestPermission(
                usbDevice, PendingIntent.getBroadcast(
                    this, 0, Intent(ACTION_USB_PERMISSION).setPackage(packageName), flags
                )
            )
        }
    }

    companion object {
        private const val ACTION_USB_PERMISSION = "cn.prilero.limd.USB_PERMISSION"
    }
}
