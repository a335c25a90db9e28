/*
 * Standalone holder, not a Response subclass; its inner Info is non-static, so building one needs
 * an enclosing instance.
 */
package com.draroren.library.device.response;

/**
 * 主动通知连接状态
 */
public class DeviceConnectstatusResponse {

    public class Info {
        int ConnectStatus;

        public int getConnectStatus() {
            return ConnectStatus;
        }

        public void setConnectStatus(int connectStatus) {
            ConnectStatus = connectStatus;
        }
    }

}
