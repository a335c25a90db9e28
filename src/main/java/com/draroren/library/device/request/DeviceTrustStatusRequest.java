package com.draroren.library.device.request;

/**
 * 查询配对状态
 */
public class DeviceTrustStatusRequest extends Request {

}
