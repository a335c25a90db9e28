package com.draroren.library.device.request;

/**
 * 配对设备
 */
public class DeviceVerifyRequest extends Request {

}
