package com.draroren.library.device.request;

import com.draroren.library.device.INFO.INFODeviceSocket;

/**
 * Answers the box's ProxyTransmissionRequest; the bytes go as Base64 like the socket answers.
 */
public class ProxyTransmissionResponse extends Request<INFODeviceSocket> {

    public ProxyTransmissionResponse(String uuid, byte[] content) {
        super(new INFODeviceSocket(uuid, content));
    }
}
