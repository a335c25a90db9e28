package com.draroren.library.device.request;

/**
 * 查询设备授权状态
 */
public class DeviceVerifyStatusRequest extends Request {
}
