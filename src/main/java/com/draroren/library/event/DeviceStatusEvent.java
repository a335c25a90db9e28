/*
 * Four event types, each carrying a UsbDevice, for attach, connect, detach and disconnect. Every
 * constructor logs the device's name and serial number through USBUtil and then stores the same
 * device object it was given.
 */
package com.draroren.library.event;

import android.hardware.usb.UsbDevice;

import com.orhanobut.logger.Logger;
import com.syteno.library.USBUtil;

public class DeviceStatusEvent {

    public static class DeviceAttachedEvent {
        public UsbDevice device;

        public DeviceAttachedEvent(UsbDevice usbDevice) {
            // The device is logged before it is stored, so any exception from USBUtil stops the
            // event from being built.
            Logger.t("USBLib").d("设备连接成功：--> %s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
            device = usbDevice;
        }
    }

    public static class DeviceConnectedEvent {
        public UsbDevice device;

        public DeviceConnectedEvent(UsbDevice usbDevice) {
            Logger.t("USBLib").d("设备已接入：--> %s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
            device = usbDevice;
        }
    }

    /**
     * Kept apart from DeviceDisconnectedEvent; the two differ only in type and log text.
     */
    public static class DeviceDetachedEvent {
        public UsbDevice device;

        public DeviceDetachedEvent(UsbDevice usbDevice) {
            Logger.t("USBLib").d("设备连接失败：--> %s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
            device = usbDevice;
        }
    }

    public static class DeviceDisconnectedEvent {
        public UsbDevice device;

        public DeviceDisconnectedEvent(UsbDevice usbDevice) {
            Logger.t("USBLib").d("设备已断开：--> %s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
            device = usbDevice;
        }
    }
}
