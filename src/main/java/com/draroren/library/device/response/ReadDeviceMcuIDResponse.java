package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOMcuIDResponse;

/**
 * 读取设备唯一标识
 */
public class ReadDeviceMcuIDResponse extends Response<INFOMcuIDResponse> {
}
