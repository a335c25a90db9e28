/*
 * Receives USB device events and, through MuxdTransfer, JSON strings decoded from relayed data
 * chunks.
 */
package com.syteno.library;

import android.hardware.usb.UsbDevice;

public interface IMuxdAction {
    void MuxdAttached(UsbDevice device);
    void MuxdDetached(UsbDevice device);
    void MuxdConnected(UsbDevice device);
    void MuxdDisConnected(UsbDevice device);
    void MuxdTransfer(String json);
}
