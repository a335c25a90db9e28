/*
 * Holds labels for the USB link analytics: top-level type values ("all", "installed",
 * "getMachineData") and, in the nested interface, Chinese display text for each connection step,
 * from initialisation through reinstall.
 */
package com.garrofen.base.subject;

public interface UMengUsbEventConst {

    String allType = "all";
    String installedType = "installed";
    String getMachineDataType = "getMachineData";

    /**
     * USB 连接过程埋点
     */
    interface UMengUSBProcessEvent{
        String processInit = "初始化";
        String processWaitConnect = "待连接";
        String processDisconnect = "断开";
        String processAuthPassed = "认证通过";
        String processFetchUserPhoneData = "获取用户手机数据";
        String processDownloadComplete = "下载完成";
        String processCacheInstall = "缓存安装";
        String processInstallComplete = "安装完成";
        String processReinstall = "重新安装";
    }
}
