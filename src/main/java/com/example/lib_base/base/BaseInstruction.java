package com.example.lib_base.base;

import android.content.Context;
import android.hardware.usb.UsbManager;

import cn.areful.encrypt.Encryption;

import com.dd.plist.NSObject;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.plist_parser.PlistParserParser;
import com.example.lib_base.base.protocol.ProtocolParser;
import com.example.lib_base.base.tcp.IosTcp;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.base.usb.DeviceInfo;
import com.example.lib_base.base.usb.IosDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * Owns the USB device, the mux TCP layer and the plist framing for one iPhone. The active
 * MuxConnection is the one last given to setConnection; bytes go through the SSL session of its
 * destination port when ssl is asked for and encrypted is set.
 */
public class BaseInstruction implements IBaseInstruction {
    /**
     * A TCP payload is kept below the usbmux packet size.
     */
    private static final int MAX_SEGMENT = 32768;
    /**
     * Reads that bring nothing (each waits up to the USB timeout) before a receive gives up.
     */
    private static final int MAX_EMPTY_READS = 10;
    private static final int FLAG_ACK = 0x10;

    /**
     * Set by LockDown once the SSL sessions are set up; reset() clears it.
     */
    public boolean encrypted = false;

    private final Context context;
    private final IosDevice iosDevice;
    private final IosTcp tcp;
    private final PlistParserParser plistParser = PlistParserParser.getInstance();
    private MuxConnection connection;
    /**
     * The SSL session of each connection (by its engine), kept while the instruction switches
     * between the lockdown and service connections.
     */
    private final Map<SSLEngine, SslChannel> channels = new HashMap<>();

    private BaseInstruction(Builder builder) {
        this.context = builder.context;
        this.iosDevice = builder.iosDevice;
        this.tcp = builder.tcp;
    }

    /**
     * Opens the USB device and connects the active mux connection.
     */
    public void initDevice(DeviceInfo deviceInfo) throws Exception {
        iosDevice.open(deviceInfo);
        registerServer();
    }

    public void setConnection(MuxConnection connection) {
        this.connection = connection;
        tcp.setMux(connection);
    }

    /**
     * TCP handshake of the active mux connection with its destination port on the device.
     */
    public void registerServer() throws Exception {
        ReceiveType result = tcp.connect();
        if (result != ReceiveType.SUCCESS) {
            throw new SecurityException("连接端口失败: " + connection.getDstPort() + " " + result);
        }
    }

    public void disconnect() throws Exception {
        tcp.disconnect();
    }

    /**
     * Forgets the SSL state, so the next messages go out in plain text.
     */
    public void reset() {
        encrypted = false;
        channels.clear();
    }

    public IosDevice getIosDevice() {
        return iosDevice;
    }

    /**
     * @param xml true sends the plist as XML, false as a binary plist; both with the 4-byte
     *            big-endian length prefix
     */
    public int sendPlist(NSObject plist, boolean ssl, boolean xml) {
        byte[] data = xml ? plistParser.serializePlist(plist) : plistParser.serializeBinaryPlist(plist);
        if (data == null) {
            return -1;
        }
        return sendBytes(data, ssl);
    }

    /**
     * Reads until the buffered bytes end on a message boundary and parses them; when several
     * messages came together the parser keeps the last one.
     *
     * @return the plist, or null when nothing (or nothing parseable) arrived
     */
    public NSObject receivePlist(boolean ssl) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int empty = 0;
        while (empty < MAX_EMPTY_READS) {
            byte[] data = receiveBytes(ssl);
            if (data == null) {
                break;
            }
            if (data.length == 0) {
                empty++;
                continue;
            }
            empty = 0;
            stream.write(data, 0, data.length);
            if (endsOnMessage(stream.toByteArray())) {
                return plistParser.parsePlist(stream.toByteArray());
            }
        }
        return null;
    }

    @Override
    public int sendBytes(byte[] data, boolean ssl) {
        try {
            byte[] out = data;
            if (ssl && encrypted) {
                SslChannel ssl1 = channel();
                if (ssl1 == null) {
                    return -1;
                }
                out = ssl1.wrap(data);
            }
            return sendRaw(out);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @return the next bytes, an empty array when a read brought no payload, or null on failure
     */
    @Override
    public byte[] receiveBytes(boolean ssl) {
        try {
            if (ssl && encrypted) {
                SslChannel ssl1 = channel();
                if (ssl1 == null) {
                    return null;
                }
                return ssl1.read();
            }
            return receiveRaw();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private int sendRaw(byte[] data) throws Exception {
        int total = 0;
        for (int offset = 0; offset < data.length; offset += MAX_SEGMENT) {
            int length = Math.min(MAX_SEGMENT, data.length - offset);
            int sent = tcp.send(FLAG_ACK, Arrays.copyOfRange(data, offset, offset + length), length);
            if (sent < 0) {
                return sent;
            }
            total += sent;
        }
        return total;
    }

    private byte[] receiveRaw() throws IOException {
        return tcp.receive();
    }

    /**
     * True when the length-prefixed messages in data end exactly at its end.
     */
    private static boolean endsOnMessage(byte[] data) {
        int offset = 0;
        while (data.length - offset >= 4) {
            int length = ProtocolParser.readBigEndianInt(data, offset);
            if (length < 0) {
                return true;
            }
            offset += 4 + length;
            if (offset == data.length) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SSL session of the active connection's port, shaking hands on first use.
     */
    private SslChannel channel() throws Exception {
        SSLEngine engine = Encryption.getSslEngine(connection.getDstPort());
        if (engine == null) {
            return null;
        }
        SslChannel channel = channels.get(engine);
        if (channel == null) {
            channel = new SslChannel(engine);
            channel.handshake();
            channels.put(engine, channel);
        }
        return channel;
    }

    /**
     * Carries one SSLEngine's records over the mux TCP connection.
     */
    private class SslChannel {
        private final SSLEngine engine;
        private ByteBuffer netIn;

        SslChannel(SSLEngine engine) {
            this.engine = engine;
            this.netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
            this.netIn.flip();
        }

        void handshake() throws Exception {
            engine.beginHandshake();
            SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
            ByteBuffer scratch = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
            while (status != SSLEngineResult.HandshakeStatus.FINISHED
                    && status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                switch (status) {
                    case NEED_WRAP:
                        status = send(ByteBuffer.allocate(0));
                        break;
                    case NEED_UNWRAP:
                    case NEED_UNWRAP_AGAIN:
                        scratch.clear();
                        status = unwrap(scratch);
                        break;
                    case NEED_TASK:
                        Runnable task;
                        while ((task = engine.getDelegatedTask()) != null) {
                            task.run();
                        }
                        status = engine.getHandshakeStatus();
                        break;
                    default:
                        throw new SSLException("SSL 握手状态异常: " + status);
                }
            }
        }

        byte[] wrap(byte[] data) throws Exception {
            ByteBuffer plain = ByteBuffer.wrap(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            do {
                ByteBuffer net = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
                SSLEngineResult result = engine.wrap(plain, net);
                if (result.getStatus() != SSLEngineResult.Status.OK) {
                    throw new SSLException("SSL 加密失败: " + result.getStatus());
                }
                out.write(net.array(), 0, net.position());
            } while (plain.hasRemaining());
            return out.toByteArray();
        }

        /**
         * @return decrypted bytes, empty when a read brought no whole record
         */
        byte[] read() throws Exception {
            ByteBuffer plain = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
            unwrap(plain);
            byte[] result = new byte[plain.position()];
            plain.flip();
            plain.get(result);
            return result;
        }

        private SSLEngineResult.HandshakeStatus send(ByteBuffer plain) throws Exception {
            ByteBuffer net = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
            SSLEngineResult result = engine.wrap(plain, net);
            if (result.getStatus() != SSLEngineResult.Status.OK && result.getStatus() != SSLEngineResult.Status.CLOSED) {
                throw new SSLException("SSL 加密失败: " + result.getStatus());
            }
            if (net.position() > 0 && sendRaw(Arrays.copyOf(net.array(), net.position())) < 0) {
                throw new SSLException("SSL 数据发送失败");
            }
            return result.getHandshakeStatus();
        }

        /**
         * Unwraps buffered records into plain, reading from the device when no whole record is
         * buffered; during the handshake it keeps reading until a record goes through, and fails when
         * the other side stays silent.
         */
        private SSLEngineResult.HandshakeStatus unwrap(ByteBuffer plain) throws Exception {
            int empty = 0;
            while (true) {
                SSLEngineResult result = engine.unwrap(netIn, plain);
                switch (result.getStatus()) {
                    case OK:
                        if (result.bytesProduced() > 0 || !netIn.hasRemaining()
                                || result.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                            return result.getHandshakeStatus();
                        }
                        break;
                    case BUFFER_UNDERFLOW:
                        byte[] data = receiveRaw();
                        if (data == null || data.length == 0) {
                            if (!handshaking()) {
                                return result.getHandshakeStatus();
                            }
                            if (++empty >= MAX_EMPTY_READS) {
                                // the other side does not answer the handshake: give up on it
                                throw new SSLException("SSL 握手无应答");
                            }
                            break;
                        }
                        empty = 0;
                        append(data);
                        break;
                    case BUFFER_OVERFLOW:
                        throw new SSLException("SSL 缓冲区不足");
                    default:
                        throw new SSLException("SSL 连接已关闭");
                }
            }
        }

        private boolean handshaking() {
            SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
            return status != SSLEngineResult.HandshakeStatus.FINISHED
                    && status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;
        }

        private void append(byte[] data) {
            ByteBuffer grown = ByteBuffer.allocate(netIn.remaining() + data.length);
            grown.put(netIn);
            grown.put(data);
            grown.flip();
            netIn = grown;
        }
    }

    public static class Builder {
        private Context context;
        private IosDevice iosDevice;
        private IosTcp tcp;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Makes the USB device and the mux TCP layer over it; needs withContext first.
         */
        public Builder createTcp() {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            iosDevice = new IosDevice(usbManager);
            tcp = new IosTcp(context, iosDevice);
            return this;
        }

        public IBaseInstruction build() {
            return new BaseInstruction(this);
        }
    }
}
