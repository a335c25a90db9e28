package com.draroren.library.device.request;

/**
 * 读取设备唯一标识
 */
public class ReadDeviceMcuIDRequest extends Request {
}
