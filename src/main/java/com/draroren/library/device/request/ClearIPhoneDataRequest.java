package com.draroren.library.device.request;

/**
 * 执行设备清除
 */
public class ClearIPhoneDataRequest extends Request {

}
