package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOBaseDeviceResponse;

/**
 * 配对设备
 */
public class DeviceVerifyResponse extends Response<INFOBaseDeviceResponse> {
}
