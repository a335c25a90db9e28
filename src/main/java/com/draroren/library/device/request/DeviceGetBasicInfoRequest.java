package com.draroren.library.device.request;

/**
 * 获取设备基础信息
 */
public class DeviceGetBasicInfoRequest extends  Request {
}
