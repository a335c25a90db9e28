package com.draroren.library.device.request;

/**
 * 扫描当前电脑连接的USB设备
 */
public class ScanUSBDeviceRequest extends Request {
}
