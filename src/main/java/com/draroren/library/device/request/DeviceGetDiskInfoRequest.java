package com.draroren.library.device.request;

/**
 * 获取设备磁盘信息
 */
public class DeviceGetDiskInfoRequest extends Request {
}
