/*
 * Response whose INFO payload is an INFOIOSBatteryResponse; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOIOSBatteryResponse;

public class DeviceGetBatteryInfoResponse extends Response<INFOIOSBatteryResponse> {
}
