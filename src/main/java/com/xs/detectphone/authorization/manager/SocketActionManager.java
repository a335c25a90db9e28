/*
 * Wraps an OkSocket connection to one host and port. initManager builds the socket options, opens
 * a connection manager and registers the adapter that a subclass returns from createAdapter.
 * connect and disconnect then drive that manager. initManager must run before connect, because
 * connect uses manager without a null check.
 */
package com.xs.detectphone.authorization.manager;

import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.DefaultReconnectManager;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;

public abstract class SocketActionManager {

    protected IConnectionManager manager;
    /**
     * Starts true and is cleared only by disconnect, just before the manager is closed; nothing in
     * this class sets it back to true.
     */
    protected boolean usbDeviceAttached = true;
    protected SocketActionAdapter adapter;

    public void connect() {
        manager.connect();
    }

    public void disconnect() {
        if (manager != null) {
            usbDeviceAttached = false;
            manager.disconnect();
            // manager itself stays non-null after this, so a second disconnect call repeats all
            // three steps on the same manager.
            manager.unRegisterReceiver(adapter);
        }
    }

    public void initManager(String hostname, int port) {
        ConnectionInfo info = new ConnectionInfo(hostname, port);
        // Settings: a pulse every 5000 ms, with up to 5 lost pulse feeds allowed. The connect
        // timeout is 3 s, read and write packets are 80 KiB (81920 bytes) each, reads are capped
        // at 20 MB, and byte order is big-endian in both directions.
        OkSocketOptions options = new OkSocketOptions.Builder()
                // 心跳频率
                .setPulseFrequency(5000)
                .setIOThreadMode(OkSocketOptions.IOThreadMode.DUPLEX)
                .setMaxReadDataMB(20)
                .setConnectTimeoutSecond(3)
                .setWritePackageBytes(1024 * 80)
                .setReadPackageBytes(1024 * 80)
                .setReadByteOrder(ByteOrder.BIG_ENDIAN)
                .setWriteByteOrder(ByteOrder.BIG_ENDIAN)
                .setConnectionHolden(true)
                .setPulseFeedLoseTimes(5)
                // 设置重连管理器
                .setReconnectionManager(new DefaultReconnectManager())
                // 设置数据解析协议
                .setReaderProtocol(new DefaultProtocol())
                .build();
        // Each call replaces manager and adapter with new objects. manager is assigned before
        // createAdapter runs, so a subclass's createAdapter can already use the new manager.
        manager = OkSocket.open(info).option(options);
        adapter = createAdapter();
        manager.registerReceiver(adapter);
    }


    /**
     * Called once per initManager; the adapter it returns receives the socket's events and is the
     * one that disconnect later unregisters.
     */
    abstract public SocketActionAdapter createAdapter();
}
