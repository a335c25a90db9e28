// Stand-in for OkSocket's connection manager (OkSocket is not served by Maven Central): a plain
// java.net.Socket with a reader thread and a writer thread.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads packets as the options' IReaderProtocol describes them (header, then a body of the length
 * the header gives) and writes queued ISendables in order.
 */
public class ConnectionManager implements IConnectionManager {
    static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    static final String ACTION_DISCONNECTION = "action_disconnection";
    static final String ACTION_READ_COMPLETE = "action_read_complete";
    static final String ACTION_WRITE_COMPLETE = "action_write_complete";

    private static final ISendable STOP = () -> new byte[0];

    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private volatile LinkedBlockingQueue<ISendable> queue;
    private volatile boolean connecting = false;

    public ConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public synchronized void connect() {
        if (connecting || socket != null) {
            return;
        }
        connecting = true;
        Thread thread = new Thread(this::open, "OkSocket-connect " + info);
        thread.setDaemon(true);
        thread.start();
    }

    private void open() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            connecting = false;
            closeQuietly(s);
            for (SocketActionAdapter r : receivers) {
                r.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e);
            }
            if (options.getReconnectionManager() != null) {
                options.getReconnectionManager().onLost(this, e);
            }
            return;
        }
        LinkedBlockingQueue<ISendable> q = new LinkedBlockingQueue<>();
        synchronized (this) {
            socket = s;
            queue = q;
            connecting = false;
        }
        if (options.getReconnectionManager() != null) {
            options.getReconnectionManager().onConnected();
        }
        startThread(() -> readLoop(s), "OkSocket-read " + info);
        startThread(() -> writeLoop(s, q), "OkSocket-write " + info);
        for (SocketActionAdapter r : receivers) {
            r.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS);
        }
    }

    private void readLoop(Socket s) {
        IReaderProtocol protocol = options.getReaderProtocol();
        long maxBody = options.getMaxReadDataMB() * 1024L * 1024L;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int bodyLength = protocol.getBodyLength(head, options.getReadByteOrder());
                if (bodyLength < 0 || bodyLength > maxBody) {
                    throw new IOException("body length " + bodyLength + " out of range");
                }
                byte[] body = new byte[bodyLength];
                in.readFully(body);
                OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                for (SocketActionAdapter r : receivers) {
                    r.onSocketReadResponse(info, ACTION_READ_COMPLETE, data);
                }
            }
        } catch (IOException e) {
            lost(s, e);
        }
    }

    private void writeLoop(Socket s, LinkedBlockingQueue<ISendable> q) {
        try {
            OutputStream out = s.getOutputStream();
            int chunk = Math.max(1, options.getWritePackageBytes());
            while (true) {
                ISendable sendable = q.take();
                if (sendable == STOP) {
                    return;
                }
                byte[] bytes = sendable.parse();
                for (int offset = 0; offset < bytes.length; offset += chunk) {
                    out.write(bytes, offset, Math.min(chunk, bytes.length - offset));
                }
                out.flush();
                for (SocketActionAdapter r : receivers) {
                    r.onSocketWriteResponse(info, ACTION_WRITE_COMPLETE, sendable);
                }
            }
        } catch (IOException e) {
            lost(s, e);
        } catch (InterruptedException e) {
            lost(s, null);
        }
    }

    /**
     * Closes s if it is still the current socket and tells the receivers once.
     */
    private void lost(Socket s, Exception cause) {
        LinkedBlockingQueue<ISendable> q;
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            q = queue;
            queue = null;
        }
        if (q != null) {
            q.offer(STOP);
        }
        closeQuietly(s);
        for (SocketActionAdapter r : receivers) {
            r.onSocketDisconnection(info, ACTION_DISCONNECTION, cause);
        }
        if (options.getReconnectionManager() != null) {
            options.getReconnectionManager().onLost(this, cause);
        }
    }

    @Override
    public void disconnect() {
        Socket s = socket;
        if (s != null) {
            lost(s, null);
        }
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        LinkedBlockingQueue<ISendable> q = queue;
        if (q != null && sendable != null) {
            q.offer(sendable);
        }
        return this;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter adapter) {
        if (adapter != null && !receivers.contains(adapter)) {
            receivers.add(adapter);
        }
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(SocketActionAdapter adapter) {
        receivers.remove(adapter);
        return this;
    }

    private static void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
