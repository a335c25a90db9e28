package com.draroren.library.device.INFO;

/**
 * Holds three independent version strings; no format or ordering is enforced here.
 */
public class INFOVersionResponse {

    /**
     * softRevision : 客户端辅助服务版本
     * appVersion : ios应用客户端版本
     * softVersion : 固件版本
     */

    public String softRevision;
    public String appVersion;
    public String softVersion;
}
