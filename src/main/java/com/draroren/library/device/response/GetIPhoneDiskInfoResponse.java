package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOIOSDiskResponse;

/**
 * 获取设备磁盘信息
 */
public class GetIPhoneDiskInfoResponse extends Response<INFOIOSDiskResponse> {

}
