package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOIOSBasicResponse;

/**
 * 获取设备基础信息
 */
public class DeviceGetBasicInfoResponse extends Response<INFOIOSBasicResponse> {

}
