package com.draroren.library.device.INFO;

import android.util.Base64;

/**
 * Holds a socket id and its payload as Base64 text without line breaks. The byte-array constructor
 * encodes the bytes; decodeSocketData decodes back to a string and returns an empty string if
 * decoding throws.
 */
public class INFODeviceSocket {
    public String socketId;
    public String socketData;

    public INFODeviceSocket() {
    }

    public String decodeSocketData() {
        try {
            return new String(Base64.decode(socketData, Base64.NO_WRAP));
        } catch (Throwable t) {
            return "";
        }
    }

    public INFODeviceSocket(String id, String data) {
        socketId = id;
        socketData = data;
    }

    public INFODeviceSocket(String id, byte[] data) {
        socketId = id;
        socketData = Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
