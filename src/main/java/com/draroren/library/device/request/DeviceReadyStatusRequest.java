package com.draroren.library.device.request;

/**
 * 查询设备初始化状态
 */
public class DeviceReadyStatusRequest extends Request {
}
