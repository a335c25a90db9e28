package com.draroren.library.device.request;

/**
 * 获取设备Wifi信息
 */
public class DeviceGetWifiInfoRequest extends Request {

}
