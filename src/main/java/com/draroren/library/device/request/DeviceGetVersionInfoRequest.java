package com.draroren.library.device.request;

/**
 * 获取设备版本信息 升级版本
 */
public class DeviceGetVersionInfoRequest extends Request {
    
}
