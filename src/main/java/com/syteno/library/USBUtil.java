/*
 * Reads a USB device's name and its serial number with surrounding whitespace trimmed; any
 * throwable, including a null serial reaching trim, yields an empty string instead.
 */
package com.syteno.library;

import android.hardware.usb.UsbDevice;

public class USBUtil {

    public static String getDeviceName(UsbDevice usbDevice) {
        try {
            return usbDevice.getDeviceName();
        } catch (Throwable throwable) {
        }
        return "";
    }

    public static String getSerialNumber(UsbDevice usbDevice) {
        try {
            return usbDevice.getSerialNumber().trim();
        } catch (Throwable throwable) {
        }
        return "";
    }
}
