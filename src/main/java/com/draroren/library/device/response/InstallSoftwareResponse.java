package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOInstallResponse;

/**
 * 安装固件
 */
public class InstallSoftwareResponse extends Response<INFOInstallResponse>{


}
