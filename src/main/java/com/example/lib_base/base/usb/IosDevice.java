/*
 * Drives the USB side of the mux link on Android. open claims the interface from DeviceInfo, picks
 * its IN and OUT endpoints, reads the serial-number string descriptor, negotiates protocol version
 * 2 and prepares an asynchronous UsbRequest, in that order. sendMuxMessage frames outgoing data
 * with a mux header whose size and fields depend on protocolVersion, and read parses incoming
 * headers, joining messages longer than 512 bytes. The seq, rxWindow and protocolVersion fields
 * tie sends and reads together; after close, writeBulk and read throw and sendPacket returns -1
 * until open runs again.
 */
package com.example.lib_base.base.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.example.lib_base.base.protocol.MuxHeader;
import com.example.lib_base.base.protocol.ProtocolParser;
import com.example.lib_base.base.protocol.VersionHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public class IosDevice implements IIosDevice {
    private final int productId = 0x12a8;
    private final int vendorId = 1452;
    private static final int vendorIdUnused = 0x3;
    private static final int maxPacketSizeUnused = 0x6;
    private int protocolVersion = 0;
    private final int maxPacketSize = 512;

    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private ProtocolParser parser;
    private DeviceInfo deviceInfo = null;
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;
    public UsbDeviceConnection connection = null;
    /**
     * Transmit counter for version-2 mux headers: reset to 0 by a protocol 0x2 message and
     * incremented on every send.
     */
    private int seq;
    /**
     * Value written into the RxSeq field of outgoing headers; read copies the peer's RxSeq into
     * it, and a protocol 0x2 send resets it to 0xFFFF.
     */
    private int rxWindow;
    private UsbRequest request;
    private ByteBuffer buffer;
    /**
     * Header of the most recent read; readLargePacket takes the full message length from it.
     */
    public MuxHeader lastHeader = null;
    private VersionHeader versionHeader;

    public IosDevice(UsbManager usbManager) {
        this.usbManager = usbManager;
        this.parser = ProtocolParser.getInstance();
    }

    @Override
    public void open(DeviceInfo deviceInfo) throws IOException {
        this.deviceInfo = deviceInfo;
        UsbInterface usbInterface = deviceInfo.getUsbInterface();
        connection = usbManager.openDevice(deviceInfo.getUsbDevice());
        connection.setConfiguration(deviceInfo.getConfiguration());
        // claimInterface with force true detaches any kernel driver; failure throws
        // SecurityException before any endpoint is looked up.
        if (!connection.claimInterface(usbInterface, true)) {
            throw new SecurityException("无法打开端点");
        }
        int usbEndpointCount = usbInterface.getEndpointCount();
        for (int i = 0; i < usbEndpointCount; i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            switch (endpoint.getDirection()) {
                case UsbConstants.USB_DIR_IN:
                    inEndpoint = endpoint;
                    break;
                case UsbConstants.USB_DIR_OUT:
                    outEndpoint = endpoint;
                    break;
                default:
                    throw new SecurityException("未知端点");
            }
        }
        // Keeps the last attached device with matching ids; it is only exposed through
        // getUsbDevice.
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice dev : deviceList.values()) {
            if (dev.getProductId() == productId && dev.getVendorId() == vendorId) {
                usbDevice = dev;
            }
        }

        // 读取序列号
        readSerialNumber();

        // 与设备协商版本
        negotiateVersion();

        // 异步请求初始化
        buffer = ByteBuffer.allocate(16384);
        if (request != null) {
            request.close();
        }
        this.request = new UsbRequest();
        request.initialize(connection, inEndpoint);
    }

    private void readSerialNumber() {
        byte[] langIdBuffer = new byte[4];
        int request = 0x80;
        int descriptor = 0x300;
        // Standard GET_DESCRIPTOR request (type 0x80, request 6) for string descriptor 0, whose
        // bytes 2 and 3 hold the first language ID in little-endian order.
        if (connection.controlTransfer(request, 6, descriptor, 0, langIdBuffer, 4, 1000) < 0) {
            throw new SecurityException("langId读取失败");
        }
        int langId = langIdBuffer[2] | langIdBuffer[3] << 8;
        byte[] serialBuffer = new byte[0x32];
        byte[] rawDescriptors = connection.getRawDescriptors();
        int controlRequest = request;
        int controlRequest1 = 6;
        int controlRequest2 = 0x300;

        // 设置并将索引参数存入
        controlRequest2 |= rawDescriptors[0x10];
        int controlRequest3 = controlRequest2;
        int controlRequest4 = langId;
        if (connection.controlTransfer(controlRequest, controlRequest1,
                controlRequest3, controlRequest4, serialBuffer, 0x32, 1000) < 0) {
            throw new SecurityException("序列号读取失败");
        }
    }

    private void negotiateVersion() throws IOException {
        VersionHeader versionHeader = new VersionHeader(2, 0, 0);
        // Sent while protocolVersion is still 0, so sendMuxMessage builds a 12 + 8 = 20 byte
        // buffer with the mux header at 0 and the version header at offset 8.
        int sendSize = sendMuxMessage(protocolVersion, versionHeader, null, 0);
        if (sendSize < 0) {
            throw new SecurityException("设置协议版本失败");
        }
        read();
        // 设置新的版本
        protocolVersion = versionHeader.getMajor();
        // TODO: 双版本都需要进行监听，当协议版本变化时
        //  手动添加设备连接创建一个 usb 连接
        sendMuxMessage(2, null, new byte[]{7}, 1);
    }

    private int bulkRead(byte[] bytes, int length) {
        if (deviceInfo == null) {
            throw new SecurityException("设备未打开");
        }
        return connection.bulkTransfer(inEndpoint, bytes, length, 1000);
    }

    private byte[] readLargePacket(byte[] data, ByteArrayOutputStream stream) throws IOException {
        // The first 512-byte read is already consumed; e.g. a length of 1300 leaves 788 bytes,
        // fetched as 512 then 276.
        int dataLength = lastHeader.getLength() - 512;
        // Copies all 496 bytes after the 16-byte header from the first buffer, so the result is
        // length minus 16 bytes when every read succeeds.
        stream.write(data, 16, data.length - 16);
        while (dataLength > 0) {
            int curPacket = Math.min(dataLength, maxPacketSize);
            byte[] packetBytes = new byte[curPacket];
            int packetLength = bulkRead(packetBytes, curPacket);
            // A zero or negative read stops the loop and returns whatever has been collected.
            if(packetLength <= 0) {
                break;
            }
            int readLength = Math.min(packetLength, curPacket);
            stream.write(packetBytes, 0, readLength);
            dataLength -= readLength;
        }
        byte[] result = stream.toByteArray();
        stream.close();
        return result;
    }

    private int sendMuxMessage(int protocol, VersionHeader data, byte[] bytes, int length) throws IOException {
        // 用于 MuxHeader 的长度计算
        int muxHeaderDefaultSize = 0x8;
        int muxHeaderRealSize = muxHeaderDefaultSize + 4;
        // 用于判断是否新创建连接
        int newConnect = 0x0;
        // Protocol 0 messages reserve 12 extra bytes in front of the payload.
        int newConnectSize = protocol == newConnect ? muxHeaderRealSize : 0 ;
        // 用于 tcp 结构版本验证，如果小于双版本则进行空处理，大于等于双版本当普通的长度处理
        int versionHeaderLength = protocolVersion < 2 ? 8 : 16;
        // 该长度计算需要包括新创建连接的长度值、版本的长度值
        int startIndex = newConnectSize + versionHeaderLength;
        // E.g. sendPacket with a 20-byte TCP header under version 2: startIndex 16 and
        // packetLength 36, which is both the header's length field and the bulk write size.
        int packetLength = startIndex + length;

        byte[] packetBuffer = new byte[startIndex];

        MuxHeader.Builder packetHeader = new MuxHeader.Builder();
        packetHeader.withProtocol(protocol).withLength(packetLength);

        // 使用双版本时
        if (protocolVersion >= 2) {
            // 连接建立
            if (protocol == 0x2) {
                seq = 0;
                rxWindow = 0xFFFF;
            }
            packetHeader.withMagic(0xfeedface).withTxSeq(seq).withRxSeq(rxWindow);
            // 每次发送更新下一个序列号
            seq += 1;
        }
        MuxHeader muxHeader = packetHeader.build();
        parser.writeMuxHeader(packetBuffer, 0, muxHeader, protocol);
        if (data != null) {
            parser.writeVersionHeader(packetBuffer, versionHeaderLength, data);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(packetBuffer);
        if (bytes != null && length != 0) {
            stream.write(bytes, 0, length);
            byte[] packetBytes = stream.toByteArray();
            stream.close();
            return writeBulk(packetBytes, packetLength);
        }
        return writeBulk(stream.toByteArray(), packetLength);
    }

    /**
     * 发送一个协议套接字
     * @param data 待发送数据
     * @param length 长度
     * @return 发送数据长度
     */
    @Override
    public int sendPacket(byte[] data, int length) {
        // Any exception, including SecurityException from a closed device, becomes -1, which
        // IosTcp.send treats as a failed send.
        try {
            // 发送一个数据协议的消息
            return sendMuxMessage(0x6, null, data, length);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int writeBulk(byte[] data, int length) {
        if (deviceInfo == null) {
            throw new SecurityException("设备未打开");
        }
        return connection.bulkTransfer(outEndpoint, data, length, 1000);
    }

    @Override
    public byte[] readRequest() {
        // Queues the async request on the shared 16384-byte buffer and blocks until some request
        // on the connection completes; a different request completing yields null.
        request.queue(buffer, 16384);
        if(connection.requestWait() == request){
            try(ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                stream.write(buffer.array(),0, buffer.position());
                return stream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 关闭设备
     */
    @Override
    public void close() {
        if (deviceInfo == null) {
            throw new SecurityException("设备未打开");
        }

        if (request != null) {
            request.close();
            request = null;
        }
        connection.close();
        inEndpoint = null;
        outEndpoint = null;
        // Clearing deviceInfo makes bulkRead and writeBulk throw SecurityException until open is
        // called again.
        deviceInfo = null;
        connection = null;
    }

    /*
     * 接收数据
     * @return 数据
     */
    @Override
    public byte[]read() throws IOException {
        // 接收数据
        byte[] tempBuffer = new byte[maxPacketSize];
        // One bulk transfer of at most 512 bytes with a 1000 ms timeout; a negative result means
        // error or timeout and gives null.
        int result = bulkRead(tempBuffer, maxPacketSize);
        if (result < 0) {
            return null;
        } else {
            lastHeader = parser.readMuxHeader(tempBuffer, 0);
            // Under version 2 the peer's RxSeq is kept so that the next sendMuxMessage echoes it.
            if (protocolVersion >= 2) {
                // TODO: 保存 tcp 窗口参数
                rxWindow = lastHeader.getRxSeq();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // 检查接收的长度是否大于要获取的缓存区大小
            if (lastHeader.getLength() > maxPacketSize) {
                // 将小包进行合并
                return readLargePacket(tempBuffer, stream);
            } else {
                int protocolType = lastHeader.getProtocol();
                switch (protocolType) {
                    case 0x2:
                        // Version replies are parsed into versionHeader at offset 8 and yield
                        // null, so callers see them like a failed read.
                        versionHeader = parser.readVersionHeader(tempBuffer, 8);
                        // 数据是双版本协议的验证，并不包含具体的数据
                        return null;
                    case 0x6: {
                        // Data messages must hold at least the 16-byte header; e.g. a 56-byte read
                        // gives a 40-byte result.
                        if (result < 16) {
                            return null;
                        }
                        // 分割 MuxHeader 数据内容
                        stream.write(tempBuffer, 16, result - 16);
                        byte[] bytes = stream.toByteArray();
                        stream.close();
                        return bytes;
                    }
                    default: {
                        stream.write(tempBuffer, 0, result);
                        byte[] bytes = stream.toByteArray();
                        stream.close();
                        return bytes;
                    }
                }
            }
        }
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public UsbEndpoint getOutEndpoint() {
        return outEndpoint;
    }
}
