/*
 * Callbacks for a USB HID device being attached, connected, disconnected and detached, and for
 * transferred text.
 */
package com.draroren.library.device;

import android.hardware.usb.UsbDevice;

public interface IHIDAction {

    void HIDAttached(UsbDevice device);
    void HIDConnected(UsbDevice device);
    void HIDDisConnected(UsbDevice device);
    void HIDDetached(UsbDevice device);
    void HIDTransfer(String content);
}
