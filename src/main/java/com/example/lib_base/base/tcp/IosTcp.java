/*
 * Runs a TCP-style client over the USB mux link: it builds 20-byte TCP headers, hands them to
 * IIosDevice.sendPacket and parses replies from IIosDevice.read. All ports, sequence and
 * acknowledgement numbers, window and state live in one static MuxConnection, so setMux must run
 * before connect, send or disconnect. connect performs the handshake, receive strips one packet's
 * header and lets processHeader update the counters, and disconnect sends FIN segments, each
 * followed by a read.
 */
package com.example.lib_base.base.tcp;

import android.content.Context;

import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.protocol.ProtocolParser;
import com.example.lib_base.base.protocol.TcpHeader;
import com.example.lib_base.base.usb.IIosDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IosTcp implements ITcpListener{
    private Context context;
    private IIosDevice device;
    /**
     * Static, so every IosTcp instance shares one connection; while it is null, send throws
     * NullPointerException and connect throws SecurityException.
     */
    private static MuxConnection mux;
    private ProtocolParser parser;

    private static final int configId = 4;

    public IosTcp(Context context, IIosDevice device) {
        parser = ProtocolParser.getInstance();
        this.context = context;
        this.device = device;
    }

    /**
     * @return 处理结果
     */
    private ReceiveType processHeader(byte[] data) throws IOException {
        // Records the peer's sequence, acknowledgement and window from the 20-byte header at the
        // start of data; the window is shifted left by 8, so 0x200 is stored as 0x20000.
        TcpHeader tcpHeader = parser.readTcpHeader(data, 0);
        mux.setRemoteSeq(tcpHeader.getSeq());
        mux.setRemoteAck(tcpHeader.getAck());
        mux.setWindow(tcpHeader.getWindow() << 8);
        // A null state throws NullPointerException at this switch, so the MuxConnection must be
        // built with one; the SYN-ACK check runs only while the state is CONN_CONNECTING, which
        // connect expects but does not set.
        switch (mux.getState()) {
            case CONN_CONNECTING:
                if (tcpHeader.getFlags() != 0x12) {
                    return ReceiveType.PAIRING_FAILED;
                }
                // Reached only for flags of exactly 0x12, SYN plus ACK; both own counters then
                // move by one, e.g. seq 100 and ack 0 become 101 and 1.
                mux.setSeq(mux.getSeq()+1);
                mux.setAck(mux.getAck()+1);
                break;
            case CONN_CONNECTED:
                // Only a pure ACK (0x10) is answered; segments with other flags, such as PSH plus
                // ACK, leave the counters as they are.
                if (tcpHeader.getFlags() != 0x10) {
                    break;
                }
                //TODO:利用大小判断似乎不是很准确
                mux.setAck(tcpHeader.getSeq() + data.length - 20);
                mux.setSeq(tcpHeader.getAck());
                send(0x10, null, 0);
                break;
            case CONN_DYING:
            case CONN_DEAD:
            case CONN_REFUSED:
                //TODO:连接失败
            default:
                break;
        }

        return ReceiveType.SUCCESS;
    }

    private byte[] readPayload(byte[] data, ByteArrayOutputStream stream) throws IOException {
        // 获取 payload 的长度
        int payloadSize = ProtocolParser.readBigEndianInt(data, 20);
        int curPayloadSize = data.length - 20 - 4;
        stream.write(data, 20, data.length - 20);
        while (payloadSize > curPayloadSize) {
            byte[] nextData = device.read();
            if (nextData == null) {
                break;
            }
            TcpHeader nextTcpHeader = parser.readTcpHeader(nextData, 0);
            if (nextTcpHeader.getFlags() == 0x10 || nextTcpHeader.getWindow() == 0x200) {
                stream.write(nextData, 20, nextData.length - 20);
                curPayloadSize += nextData.length - 20;
            } else {
                stream.write(nextData);
                curPayloadSize += nextData.length;
            }
        }
        byte[] result = stream.toByteArray();
        stream.close();
        processHeader(data);
        return result;
    }

    /**
     * 读取一个完整的应用层数据
     * @param data 由于只是起到提供 length 的作用，所以读取 payload 之前的数据即可
     * @return 是否读取完整
     */
    private boolean isComplete(byte[] data) {
        // 前四个位置是 length 数据
        int startLength = 0;
        // 数据总长度
        int dataLength = data.length;
        // 只有 length 字段
        if (dataLength == 4) {
            return false;
        }
        while (true) {
            // 获取数据长度
            int curLength = ProtocolParser.readBigEndianInt(data, startLength);
            // 判断长度是否读取完整
            int restLength = dataLength - 4 - curLength;
            if (restLength == 0) {
                return true;
            } else if (restLength > 0) {
                startLength = curLength + 4;
            } else {
                return false;
            }
        }
    }

    @Override
    public int send(int flags, byte[] data, int length) throws IOException {
        if (mux == null) {
            throw new NullPointerException("设备未连接");
        }
        TcpHeader tcpHeader = new TcpHeader.Builder()
                .withSourcePort(mux.getSrcPort())
                .withDestPort(mux.getDstPort())
                .withSeq(mux.getSeq())
                .withAck(mux.getAck())
                .withFlags(flags)
                .withOffset(0x50)
                .withWindow(0x200)
                .build();
        byte[] sendBytes = new byte[20];
        parser.writeTcpHeader(sendBytes, 0, tcpHeader);
        int sendLength;
        // data may be null only when length is 0; a nonzero length copies exactly the first length
        // bytes of data after the header.
        if (data == null && length==0) {
            // 20代表 tcp header 的长度
            sendLength = device.sendPacket(sendBytes, 20);
        } else {
            int dataLength = length + 20;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(sendBytes);
            stream.write(data, 0, length);
            byte[] bytes = stream.toByteArray();
            stream.close();
            sendLength = device.sendPacket(bytes, dataLength);
        }
        // lastAckSent only advances when the device reports a non-negative send result; so does
        // seq, by the payload length, so that back-to-back sends don't reuse a sequence number.
        if (sendLength >= 0) {
            mux.setLastAckSent(mux.getAck());
            mux.setSeq(mux.getSeq() + length);
        }
        return sendLength;
    }

    @Override
    public ReceiveType connect() throws Exception {
        if (mux == null) {
            throw new SecurityException("MuxConnection 未初始化");
        }
        // 第一次握手
        int firstSend = send(0x02, null, 0);
        // A failed first send throws instead of returning TCP_ERROR; no answer, or one that is not
        // the SYN-ACK (a refused port answers RST), gives TCP_ERROR.
        if (firstSend >= 0) {
            byte[] reply = device.read();
            if (reply == null || processHeader(reply) != ReceiveType.SUCCESS) {
               return ReceiveType.TCP_ERROR;
            }
            // Switching to CONN_CONNECTED before the final ACK makes later replies go through the
            // pure-ACK branch of processHeader.
            mux.setState(MuxConnState.CONN_CONNECTED);
            // 第三次握手
            send(0x10, null, 0);
            return ReceiveType.SUCCESS;
        } else {
            throw new SecurityException("第一次握手发送失败");
        }
    }

    @Override
    public byte[] receive() throws IOException {
        byte[] firstData = device.read();
        if (firstData == null) {
            return new byte[0];
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Drops the first 20 bytes, the TCP header, so the packet must be at least 20 bytes long
        // or write throws IndexOutOfBoundsException.
        stream.write(firstData, 20, firstData.length - 20);
        // Runs after the copy and may send an ACK back when the packet is a pure ACK.
        processHeader(firstData);
        byte[] result = stream.toByteArray();
        stream.close();
        // TODO: 接收挥手部分暂时没有加入
        return result;
    }

    @Override
    public void disconnect() throws Exception {
        // Flag 0x1 is FIN; each FIN is followed by one receive whose payload is dropped, and a
        // negative send result throws SecurityException.
        int firstSend = send(0x1, null, 0);
        if (firstSend >= 0) {
            receive();
        } else {
            throw new SecurityException("第一次挥手发送失败");
        }
        // TODO：保存 receive 数据
        int thirdSend = send(0x1, null, 0);
        if (thirdSend >= 0) {
            receive();
        } else {
            throw new SecurityException("第三次挥手发送失败");
        }
        // TODO：保存 receive 数据
    }

    public synchronized void setMux(MuxConnection mux) {
        // Replaces the shared connection for all instances, including ones created earlier.
        IosTcp.mux = mux;
    }
}
