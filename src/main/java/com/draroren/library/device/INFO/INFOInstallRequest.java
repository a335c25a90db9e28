package com.draroren.library.device.INFO;

import com.draroren.library.utils.VersionHelper;
import com.syteno.library.SyteNoUtil;

/**
 * filePath is set only when SyteNoUtil reports an available device; otherwise it stays null.
 */
public class INFOInstallRequest {
    public String fileMd5;
    public String filePath;

    public INFOInstallRequest(String md5) {
        fileMd5 = md5;
        if (null != SyteNoUtil.getInstance() && SyteNoUtil.getInstance().isDeviceAvailable()) {
            filePath = VersionHelper.cacheApplicationFilePath();
        }
    }
}
