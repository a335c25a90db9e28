package com.draroren.library.device.request;

import com.draroren.library.device.INFO.INFOInstallRequest;

/**
 * 安装应用
 */
public class DeviceApplicationInstallRequest extends Request<INFOInstallRequest> {

    public DeviceApplicationInstallRequest(String md5) {
        super(new INFOInstallRequest(md5));
    }
}
