package com.draroren.library.device.request;

/**
 * 获取设备崩溃日志
 */
public class GetiPhoneCrashLogRequest extends Request {
}
