/*
 * USB transport used by IosTcp: open, mux-framed sends, raw bulk writes, blocking and queued
 * reads, close.
 */
package com.example.lib_base.base.usb;

import java.io.IOException;

public interface IIosDevice {
    int sendPacket(byte[] data, int length);

    void open(DeviceInfo deviceInfo) throws Exception;

    byte[]read() throws IOException;

    byte[] readRequest();

    int writeBulk(byte[] bytes, int length) throws Exception;

    void close() throws Exception;

}
