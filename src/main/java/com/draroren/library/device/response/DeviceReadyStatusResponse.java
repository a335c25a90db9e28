package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOInitStatusResponse;

/**
 * 查询设备初始化状态
 */
public class DeviceReadyStatusResponse extends Response<INFOInitStatusResponse> {
}
