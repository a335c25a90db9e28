package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOConnectStatusResponse;

/**
 * 主动通知连接状态
 */
public class ReadConnectStatusResponse extends Response<INFOConnectStatusResponse> {



}
