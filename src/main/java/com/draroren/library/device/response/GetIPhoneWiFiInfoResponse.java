package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOIOSWiFiResponse;

/**
 * 获取设备Wifi信息
 */
public class GetIPhoneWiFiInfoResponse extends Response<INFOIOSWiFiResponse> {
}
