package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOInstallResponse;

/**
 * 安装应用
 */
public class DeviceApplicationInstallResponse extends Response<INFOInstallResponse> {
}
