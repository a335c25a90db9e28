package com.draroren.library.device.request;

/**
 * 获取电池信息
 */
public class DeviceGetBatteryInfoRequest extends Request {
}
