package com.draroren.library.device.INFO;

/**
 * Wraps a numeric connection status and maps 0 and 1 to Chinese disconnected and connected labels,
 * any other value to an unknown-state label.
 */
public class INFOConnectStatusResponse {
    public int ConnectStatus;

    public String getConnectStatusString() {
        switch (ConnectStatus) {
            case 0:
                return "设备断开";
            case 1:
                return "设备连接";
            default:
                return "未知状态";
        }
    }
}
