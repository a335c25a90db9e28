package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFODeviceHttpRequest;

/**
 * 主动通知需要Http接口处理
 */
public class DeviceHttpRequest extends Response<INFODeviceHttpRequest> {
}
