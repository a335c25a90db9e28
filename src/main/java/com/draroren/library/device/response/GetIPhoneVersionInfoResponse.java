package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOIOSVersionResponse;

/**
 * 获取设备版本信息 升级版本
 */
public class GetIPhoneVersionInfoResponse extends Response<INFOIOSVersionResponse> {
}
