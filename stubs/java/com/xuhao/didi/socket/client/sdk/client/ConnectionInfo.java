// Stand-in for OkSocket's ConnectionInfo (OkSocket is not served by Maven Central).
package com.xuhao.didi.socket.client.sdk.client;

/**
 * Host and port of a server to connect to.
 */
public class ConnectionInfo {
    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
