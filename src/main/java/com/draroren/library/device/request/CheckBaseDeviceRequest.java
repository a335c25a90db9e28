package com.draroren.library.device.request;

/**
 * 校验底座与设备匹配
 */
public class CheckBaseDeviceRequest extends Request {

}
