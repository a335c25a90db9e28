package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFODeviceSocket;

/**
 * 主动通知透传数据
 */
public class ProxyTransmissionRequest extends Response<INFODeviceSocket> {


}
