// Stand-in for OkSocket's IConnectionManager (OkSocket is not served by Maven Central).
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * One client connection: set options, register receivers, connect, send, disconnect.
 */
public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    /**
     * Connects in the background; receivers hear onSocketConnectionSuccess or
     * onSocketConnectionFailed.
     */
    void connect();

    void disconnect();

    /**
     * Queues data for writing; ignored while not connected.
     */
    IConnectionManager send(ISendable sendable);

    IConnectionManager registerReceiver(SocketActionAdapter adapter);

    IConnectionManager unRegisterReceiver(SocketActionAdapter adapter);
}
