/*
 * Request wrapper whose payload is an INFODeviceSocket built from an id plus either raw bytes or a
 * string.
 */
package com.draroren.library.device.request;

import com.draroren.library.device.INFO.INFODeviceSocket;

public class DeviceSocketResponse extends Request<INFODeviceSocket> {

    public DeviceSocketResponse(String id, byte[] data) {
        super(new INFODeviceSocket(id, data));
    }

    public DeviceSocketResponse(String id, String data) {
        super(new INFODeviceSocket(id, data));
    }

}
