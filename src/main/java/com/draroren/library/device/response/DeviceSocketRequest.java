/*
 * Response whose INFO payload is an INFODeviceSocket; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFODeviceSocket;

public class DeviceSocketRequest extends Response<INFODeviceSocket> {
}
