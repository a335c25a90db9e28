package com.draroren.library.device.request;

/**
 * 检测设备连接状态
 */
public class DeviceConnectStatusRequest extends Request {

}
