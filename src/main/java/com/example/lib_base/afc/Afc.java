/*
 * Implements a file-service client that frames each request as a fixed 40-byte header plus
 * optional header data and payload, sends it through the shared instruction channel, and reads the
 * reply back. Every public operation follows the same path: encode the arguments as bytes (numbers
 * as little-endian 8-byte fields), call sendPacket, then receiveResponse, which checks the header
 * magic and gathers the full payload through readPayload. The packet counter and the sslEnabled
 * flag are shared by all requests. Each call sends and then takes the next reply received, so
 * replies are matched to requests only by order. Most failures are printed and turned into -1,
 * null, an empty result or DICT_ERROR.
 */
package com.example.lib_base.afc;

import com.dd.plist.NSDictionary;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.Utils;
import com.example.lib_base.base.IBaseInstruction;
import com.example.lib_base.base.protocol.ProtocolParser;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Afc  implements IAfc {
    private static final String SERVICE_NAME = "com.apple.afc";
    /**
     * Largest payload that writeFile puts in one packet; longer buffers are split into several
     * write requests.
     */
    private static final int CHUNK_SIZE = 30000;
    /**
     * Passed to every sendBytes and receiveBytes call on the instruction object; it is public so
     * callers can change it between requests.
     */
    public boolean sslEnabled = false;
    private MuxConnection connection;
    private ProtocolParser parser;
    private ILockDown lockDown;
    private IBaseInstruction instruction;
    /**
     * Numbers each outgoing packet starting from 0. It is incremented on every send, whether or
     * not the send succeeds.
     */
    private int packetCounter = 0;
    public Afc(ILockDown lockDown, IBaseInstruction instruction) {
        this.lockDown = lockDown;
        this.instruction = instruction;
        parser = ProtocolParser.getInstance();
    }

    /**
     * Returns everything after the 40-byte header, reading further chunks until the header's
     * entire length is covered. Example: with entireLength 100 and a first read of 60 bytes, 20 of
     * the 60 payload bytes are held, so it keeps reading until at least 60 are collected.
     */
    private byte[] readPayload(byte[] response, AfcPacketHeard header) throws IOException, InterruptedException {
        int receivedLength = response.length - AfcPacketHeard.HEADER_LENGTH;
        long totalLength = header.getEntireLength() - AfcPacketHeard.HEADER_LENGTH;
        byte[] result;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(response, AfcPacketHeard.HEADER_LENGTH, receivedLength);
            while (receivedLength < totalLength) {
                byte[] chunk = instruction.receiveBytes(sslEnabled);
                if (chunk == null) {
                    continue;
                }
                int length = chunk.length;
                outputStream.write(chunk);
                receivedLength += length;
            }
            result = outputStream.toByteArray();
        }
        return result;
    }

    /**
     * Builds the header with thisLength = 40 + headerLength and entireLength = 40 + headerLength +
     * additionalLength, then writes the header, header data and payload back to back. Example: a
     * 30000-byte write chunk with an 8-byte handle gives thisLength 48 and entireLength 30048.
     * Returns whatever sendBytes returns; only getDeviceInfo checks that value.
     */
    private int sendPacket(int operation, int headerLength, byte[] headerData, byte[] additionalData, int additionalLength) {
        AfcPacketHeard header = new AfcPacketHeard.Builder()
                .setMagic(AfcPacketHeard.MAGIC)
                .setPacketNum(packetCounter++)
                .setOperation(operation)
                .setThisLength(AfcPacketHeard.HEADER_LENGTH + headerLength)
                .setEntireLength(AfcPacketHeard.HEADER_LENGTH + headerLength + additionalLength)
                .build();

        byte[] packet = new byte[0];
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(parser.toBytes(header));
            // A zero length skips its array, so callers pass null for parts they do not use.
            if (headerLength != 0) {
                outputStream.write(headerData);
            }
            if (additionalLength != 0) {
                outputStream.write(additionalData);
            }
            packet = outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return instruction.sendBytes(packet, sslEnabled);
    }

    /**
     * Pairs consecutive strings from the reply as key and value. Fewer than two strings yields
     * null rather than an empty dictionary.
     */
    private NSDictionary parseDictionary(byte[] response) {
        ArrayList<String> items = Utils.parseStrings(response);
        NSDictionary dictionary = new NSDictionary();
        if (items.size() < 2) {
            return null;
        }
        for (int i = 0; i < items.size(); i += 2) {
            dictionary.put(items.get(i), items.get(i + 1));
        }
        return dictionary;
    }

    /**
     * Rejects any reply whose magic differs from MAGIC, then hands the rest to readPayload.
     */
    private byte[] parseResponse(byte[] rawData) throws Exception {
        AfcPacketHeard header = null;
        try {
            header = parser.parseAfcHeard(rawData);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (!header.getMagic().equals(AfcPacketHeard.MAGIC)) {
            throw new Exception("Invalid AFC packet received (magic != " + header.getMagic() + ")!");
        }
        return readPayload(rawData, header);
    }

    /**
     * Reads the first chunk of the next reply and hands it to parseResponse, which may read more
     * chunks.
     */
    private byte[] receiveResponse() throws Exception {
        byte[] response = new byte[0];
        try {
            response = instruction.receiveBytes(sslEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseResponse(response);
    }


    /**
     * Describes a connection in the connecting state with source port 1, the fixed destination
     * port and a 0x20000 local window, then asks lockDown to start the named service over it.
     */
    @Override
    public void connect() throws Exception {
        connection = new MuxConnection.Builder()
                .setSrcPort(1)
                .setState(MuxConnState.CONN_CONNECTING)
                .setSeq(0)
                .setAck(0)
                .setRemoteSeq(0)
                .setLocalWindow(0x20000)
                .setRemoteAck(0)
                .setDstPort(0xbfdc)
                .build();
        lockDown.startService(SERVICE_NAME, connection);
    }

    @Override
    public void disconnect() {

    }

    @Override
    public ArrayList<String> listDirectory(String path) {
        // The path is sent NUL-terminated, and the reply payload is decoded as a list of strings.
        byte[] pathBytes = (path + "\0").getBytes();
        sendPacket(3, pathBytes.length, pathBytes, null, 0);
        byte[] response = new byte[0];
        try {
            response = receiveResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils.parseStrings(response);
    }

    @Override
    public NSDictionary getFileInfo(String filename) {
        // Sends the name as header data with no terminator and decodes the reply as key/value
        // string pairs.
        sendPacket(10, filename.getBytes().length, filename.getBytes(), null, 0);
        byte[] response = new byte[0];
        try {
            response = receiveResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseDictionary(response);
    }

    @Override
    public NSDictionary getDeviceInfo() {
        // Sends a request with no header data. A negative send result is raised as
        // NullPointerException and no reply is read.
        int res = sendPacket(11, 0, null, null, 0);
        if ( res < 0){
            throw  new NullPointerException("发送失败");
        }
        byte[] response = new byte[0];
        try {
            response = receiveResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseDictionary(response);
    }

    @Override
    public ReceiveType removePath(String path) {
        int headerLength = path.getBytes().length;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(path.getBytes());
            sendPacket(8, headerLength, outputStream.toByteArray(), null, 0);
            // The first 8 reply bytes, read little-endian, are the status. A nonzero value or any
            // exception maps to DICT_ERROR.
            if (ProtocolParser.readLittleEndianLong(receiveResponse(), 0) != 0) {
                return ReceiveType.DICT_ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ReceiveType.DICT_ERROR;
        }
        return ReceiveType.SUCCESS;
    }

    @Override
    public void makeDirectory(String path) {
        int headerLength = path.getBytes().length;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(path.getBytes());
            sendPacket(9, headerLength, outputStream.toByteArray(), null, 0);
            // Reading the reply here keeps later requests matched to their own replies; the status
            // value is not returned.
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removePathAndContents(String path) {
        int headerLength = path.getBytes().length;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(path.getBytes());
            // Same framing as makeDirectory, but with operation 34.
            sendPacket(34, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long openFile(String path, long mode) {
        // Header data is the 8-byte little-endian mode followed by the path bytes, hence the extra
        // 8.
        int headerLength = path.getBytes().length + 8;
        long fileId = -1;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(mode));
            outputStream.write(path.getBytes());
            sendPacket(13, headerLength, outputStream.toByteArray(), null, 0);
            // The first 8 reply bytes are the handle; it stays -1 if sending, reading or parsing
            // throws.
            fileId = ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileId;
    }

    @Override
    public long tellFile(long fileHandle) {
        int headerLength = Long.BYTES;
        long position = -1;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
            sendPacket(18, headerLength, outputStream.toByteArray(), null, 0);
            // The position is taken from the first 8 reply bytes, or stays -1 on exception.
            position = ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public void renamePath(String fromPath, String toPath) {
        // Both paths are sent NUL-terminated, hence the +2. Renaming "a" to "bc" gives 1 + 2 + 2 =
        // 5 header bytes.
        int headerLength = fromPath.getBytes().length + toPath.getBytes().length + 2;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(fromPath.getBytes());
            outputStream.write(0);
            outputStream.write(toPath.getBytes());
            outputStream.write(0);
            sendPacket(24, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createLink(String target, long linkType) {
        // Header data is the 8-byte link type followed by the target bytes, with no terminator.
        int headerLength = target.getBytes().length + Long.BYTES;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(linkType));
            outputStream.write(target.getBytes());
            sendPacket(7, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFileTime(String path, long time) {
        // Header data is the 8-byte time value followed by the path bytes.
        int headerLength = Long.BYTES + path.getBytes().length;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(time));
            outputStream.write(path.getBytes());
            sendPacket(30, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void truncateFile(long fileHandle, long size) {
        // Header data is two 8-byte fields: the handle, then the new size.
        int headerLength = Long.BYTES * 2;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
            outputStream.write(ProtocolParser.longToBytesLittleEndian(size));
            sendPacket(21, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void lockFile(long fileHandle, long lockType) {
        // Header data is two 8-byte fields: the handle, then the lock code.
        int headerLength = Long.BYTES * 2;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
            outputStream.write(ProtocolParser.longToBytesLittleEndian(lockType));
            sendPacket(27, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekFile(long fileHandle, long offset, long whence) {
        // On the wire the order is handle, whence, offset, which differs from the parameter order.
        int headerLength = Long.BYTES * 3;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
            outputStream.write(ProtocolParser.longToBytesLittleEndian(whence));
            outputStream.write(ProtocolParser.longToBytesLittleEndian(offset));
            sendPacket(17, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createSymlink(long linkType, String target, String linkName) {
        // Header data is the 8-byte link type, then the target and the link name, each
        // NUL-terminated, hence the +2.
        int headerLength = Long.BYTES + target.getBytes().length + linkName.getBytes().length + 2;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(linkType));
            outputStream.write(target.getBytes());
            outputStream.write(0);
            outputStream.write(linkName.getBytes());
            outputStream.write(0);
            sendPacket(28, headerLength, outputStream.toByteArray(), null, 0);
            ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] readFile(long fileHandle, int length) {
        byte[] data = new byte[0];
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
            // The int length is widened and sent as an 8-byte field after the handle.
            outputStream.write(ProtocolParser.longToBytesLittleEndian(length));
            sendPacket(15, Long.BYTES * 2, outputStream.toByteArray(), null, 0);
            // The request buffer is reset and reused to return the reply payload (the bytes after
            // the 40-byte header). An exception yields the empty array.
            outputStream.reset();
            outputStream.write(receiveResponse());
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public ReceiveType writeFile(long fileHandle, byte[] data, int length) {
        // With length 0 the loop never runs and status stays -1, so the result is DICT_ERROR.
        long status = -1;
        int offset = 0;
        while (length > 0) {
            // Splits the data into CHUNK_SIZE pieces: 70000 bytes go out as 30000, 30000 and
            // 10000. Each piece is a separate request, and its status must be 0 before the next
            // piece is sent.
            int chunkSize = Math.min(CHUNK_SIZE, length);
            try (ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream()) {
                dataOutputStream.write(data, offset, chunkSize);
                try (ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream()) {
                    headerOutputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
                    // The 8-byte handle is the header data and the chunk is the payload, so
                    // entireLength covers both.
                    sendPacket(16, Long.BYTES, headerOutputStream.toByteArray(), dataOutputStream.toByteArray(), chunkSize);
                    status = ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
                    if (status != 0) {
                        return ReceiveType.DICT_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return ReceiveType.DICT_ERROR;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            length -= chunkSize;
            offset += chunkSize;
        }
        return (int) status == 0 ? ReceiveType.SUCCESS : ReceiveType.DICT_ERROR;
    }


    @Override
    public long closeFile(long fileHandle) {
        int headerLength = Long.BYTES;
        long status = -1;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            outputStream.write(ProtocolParser.longToBytesLittleEndian(fileHandle));
            sendPacket(20, headerLength, outputStream.toByteArray(), null, 0);
            // Returns the reply status, or -1 when any step throws.
            status = ProtocolParser.readLittleEndianLong(receiveResponse(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
