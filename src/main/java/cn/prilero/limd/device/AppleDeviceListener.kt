/*
 * Receives device added, device removed and USB permission denied events from AppleDeviceManager.
 */
package cn.prilero.limd.device

interface AppleDeviceListener {
    fun onDeviceAdded(device: AppleDevice)
    fun onDeviceRemoved(device: AppleDevice)

    fun onUsbPermissionDenied()
}
