package com.draroren.library.device.response;

/**
 * 主动通知拔出设备
 */
public class DeviceRemoveResponse {

}
