/*
 * Keeps the set of permitted USB devices and passes events on to listeners. The receiver base
 * class routes permission results and detach broadcasts here. A granted device is wrapped and
 * added, while a detached or unregistered one is removed and listeners are told. Its native
 * disconnect then runs on the IO pool. Both collections are synchronized wrappers, so each
 * iteration takes their lock.
 */
package cn.prilero.limd.device

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import cn.prilero.limd.connect.AppleDeviceConnectListener
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import java.util.ArrayList
import java.util.Collections

object AppleDeviceManager : UsbDeviceReceiver() {
    private val listeners =
        Collections.synchronizedList(ArrayList<AppleDeviceListener>())
    private val devices = Collections.synchronizedSet(LinkedHashSet<AppleDevice>())

    @JvmStatic
    val appleDevices: MutableSet<AppleDevice>
        get() = devices

    override fun onPermissionGranted(usbDevice: UsbDevice) {
        val apple = AppleDevice(usbDevice, true)
        // add returns false when a wrapper for the same UsbDevice is already present, so repeated
        // grants notify listeners only once.
        if (devices.add(apple)) {
            Logger.d("add AppleDevice" + usbDevice.deviceName)
            synchronized(listeners) {
                listeners.forEach { listener ->
                    listener.onDeviceAdded(apple)
                }
            }
        } else {
            Logger.d("add AppleDevice fail " + usbDevice.deviceName)
        }
    }

    override fun onDeviceDetached(usbDevice: UsbDevice) {
        val appleDevice = devices.find(
            predicate = { device -> device.mUsbDevice == usbDevice }
        ) ?: return
        Logger.d("remove AppleDevice" + usbDevice.deviceName)
        devices.remove(appleDevice)
        notifyDeviceRemoved(appleDevice)
    }

    override fun onPermissionDenied() {
        synchronized(listeners) {
            listeners.forEach { listener ->
                listener.onUsbPermissionDenied()
            }
        }
    }

    /**
     * Devices already plugged in before registering get no attach broadcast, so permission is
     * requested for each one here.
     */
    override fun register() {
        super.register()
        val usbManager =
            Utils.getApp().getSystemService(Context.USB_SERVICE) as UsbManager
        usbManager.deviceList.entries.forEach { entry ->
            val (_, value) = entry
            requestPermission(value)
        }
    }

    override fun unregister() {
        super.unregister()
        synchronized(devices) {
            val iterator = devices.iterator()
            while (iterator.hasNext()) {
                val apple = iterator.next()
                iterator.remove()
                notifyDeviceRemoved(apple)
            }
        }
    }

    private fun notifyDeviceRemoved(appleDevice: AppleDevice) {
        synchronized(listeners) {
            listeners.forEach { listener -> listener.onDeviceRemoved(appleDevice) }
        }
        // disconnect is synchronized and makes a native call, so it is moved off the caller, which
        // may be the thread delivering the broadcast.
        ThreadUtils.getIoPool().execute {
            disconnectAsync(appleDevice)
        }
    }

    private fun disconnectAsync(appleDevice: AppleDevice) {
        appleDevice.disconnect()
    }

    /**
     * Replays every device already known to the new listener, so a late listener sees the same
     * adds as an early one.
     */
    fun addListener(listener: AppleDeviceListener) {
        listeners.add(listener)
        synchronized(devices) {
            AppleDeviceConnectListener.ListenerDefaults.safeInvoke { }
        }
        synchronized(devices) {
            devices.forEach { usbDevice ->
                listener.onDeviceAdded(usbDevice)
            }
        }
    }


    fun removeListener(listener: AppleDeviceListener) {
        listeners.remove(listener)
    }
}
