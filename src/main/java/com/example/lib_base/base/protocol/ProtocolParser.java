/*
 * Encodes and decodes fixed binary headers at byte offsets: big-endian TCP, version and mux
 * headers through the IProtocolParser methods, and a little-endian AFC header through toBytes and
 * parseAfcHeard. Reads go through readBigEndianInt and readBigEndianShort, and writes go through
 * writeIntBigEndian and writeShortBigEndian. Callers must leave room for the whole header after
 * the offset, or array indexing throws. getInstance lazily creates one shared instance that holds
 * no state.
 */
package com.example.lib_base.base.protocol;

import com.example.lib_base.afc.AfcPacketHeard;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtocolParser implements IProtocolParser{

    private final int INT_SIZE = 4;
    private final int SHORT_SIZE = 2;

    private static ProtocolParser instance;

    private ProtocolParser() {
    }

    /**
     * Checks only that the array holds at least 4 bytes. If position + 4 runs past the end,
     * ByteBuffer.wrap throws IndexOutOfBoundsException instead.
     */
    public static int readBigEndianIntChecked(byte[] array, int position) throws Exception {
        if(array.length<4){
            throw new Exception("参数错误，无法解析。");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(array, position, 4);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        return byteBuffer.getInt();
    }

    /**
     * Uses the same check as readBigEndianIntChecked but reads the low byte first, so bytes 01 00
     * 00 00 give 1.
     */
    public static int readLittleEndianInt(byte[] array, int position) throws Exception {
        if(array.length<4){
            throw new Exception("参数错误，无法解析。");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(array, position, 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getInt();
    }

    public static long readLittleEndianLong(byte[] array, int position) throws Exception {
        if(array.length<8){
            throw new Exception("参数错误，无法解析。");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(array, position, 8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getLong();
    }

    public static ProtocolParser getInstance(){
        if(instance == null){
            instance = new ProtocolParser();
        }
        return instance;
    }

    /**
     * Each byte is masked into its own 8-bit slot so that sign extension of a negative byte cannot
     * spill into higher bits. Bytes FF 00 00 01 give 0xFF000001, a negative int.
     */
    public static int readBigEndianInt(byte[] array, int position) {
        int num = (0);
        num = num | (((array[position + 3] & 0xFF)));
        num = num | (((array[position + 2] << 8) & 0xFF00));
        num = num | (((array[position + 1] << 16) & 0xFF0000));
        num = num | (((array[position + 0] << 24) & 0xFF000000));
        return num;
    }

    /**
     * The high byte is not masked, but the cast to short keeps only the low 16 bits, so the result
     * is signed: bytes C3 50 give -15536, not 50000. Port and sequence values above 0x7FFF
     * therefore reach the builders as negative ints.
     */
    private short readBigEndianShort(byte[] array, int position) {
        int num = (0);
        num = num | (((array[position + 1] & 0xFF)));
        num = num | (((array[position] << 8)));
        return (short) num;
    }

    public static byte[] longToBytesBigEndian(long values) {
        byte[] buffer = new byte[8];

        buffer[0] = (byte) ((values & 0xFF00000000000000L)>>56);
        buffer[1] = (byte) ((values & 0x00FF000000000000L)>>48);
        buffer[2] = (byte) ((values & 0x0000FF0000000000L)>>40);
        buffer[3] = (byte) ((values & 0x000000FF00000000L)>>32);
        buffer[4] = (byte) ((values & 0x00000000FF000000L)>>24);
        buffer[5] = (byte) ((values & 0x0000000000FF0000L)>>16);
        buffer[6] = (byte) ((values & 0x000000000000FF00L)>>8);
        buffer[7] = (byte) ((values & 0x00000000000000FFL));

        return buffer;
    }

    public static byte[] longToBytesLittleEndian(long values) {
        byte[] buffer = new byte[8];

        buffer[7] = (byte) ((values & 0xFF00000000000000L)>>56);
        buffer[6] = (byte) ((values & 0x00FF000000000000L)>>48);
        buffer[5] = (byte) ((values & 0x0000FF0000000000L)>>40);
        buffer[4] = (byte) ((values & 0x000000FF00000000L)>>32);
        buffer[3] = (byte) ((values & 0x00000000FF000000L)>>24);
        buffer[2] = (byte) ((values & 0x0000000000FF0000L)>>16);
        buffer[1] = (byte) ((values & 0x000000000000FF00L)>>8);
        buffer[0] = (byte) ((values & 0x00000000000000FFL));

        return buffer;
    }

    /**
     * Returns the low byte first, so 0x01020304 gives 04 03 02 01, the mirror of
     * readLittleEndianInt.
     */
    public static byte[] intToBytesLittleEndian(int values) {
        byte[] result = new byte[4];
        result[0] = (byte)(values & 0xFF);
        result[1] = (byte)((values & 0xFF00) >> 8);
        result[2] = (byte)((values & 0xFF0000) >> 16);
        result[3] = (byte)((values & 0xFF000000) >> 24);
        return result;
    }

    /**
     * Writes only the low 16 bits of value, high byte first, so 65535 and -1 both produce FF FF.
     */
    private void writeShortBigEndian(byte[] buf, int pos, int value) {
        buf[pos] = (byte) ((value>>8) & 0xFF);
        buf[pos+1] = (byte) ((value) & 0xFF);
    }

    public void writeIntBigEndian(byte[] buf, int pos, int value) {
        buf[pos] = (byte) ((value>>24) & 0xFF);
        buf[pos+1] = (byte) ((value>>16) & 0xFF);
        buf[pos+2] = (byte) ((value>>8) & 0xFF);
        buf[pos+3] = (byte) ((value) & 0xFF);
    }

    /**
     * Fills dst[offset..offset+15] with source port, destination port, seq, ack, one offset byte,
     * one flags byte and window. The checksum and urgent pointer bytes at 16-19, which
     * readTcpHeader reads, are not written here and keep whatever dst held.
     */
    @Override
    public void writeTcpHeader(byte[] dst, int offset, TcpHeader header) {
        int pos = offset;
        writeShortBigEndian(dst, pos, header.getSourcePort()); pos += SHORT_SIZE;
        writeShortBigEndian(dst, pos, header.getDestPort()); pos += SHORT_SIZE;
        writeIntBigEndian(dst, pos, header.getSeq()); pos += INT_SIZE;
        writeIntBigEndian(dst, pos, header.getAck()); pos += INT_SIZE;
        dst[pos] = (byte) header.getOffset();
        dst[pos + 1] = (byte) header.getFlags();
        writeShortBigEndian(dst, pos+2, header.getWindow());
    }

    /**
     * Writes twelve bytes: major, minor and padding, each a big-endian int.
     */
    @Override
    public void writeVersionHeader(byte[] dst, int offset, VersionHeader header) {
        writeIntBigEndian(dst, offset, header.getMajor()); offset += INT_SIZE;
        writeIntBigEndian(dst, offset, header.getMinor()); offset += INT_SIZE;
        writeIntBigEndian(dst, offset, header.getPadding());
    }

    @Override
    public void writeMuxHeader(byte[] dst, int offset, MuxHeader header, int tcpHeaderLength) {
        writeIntBigEndian(dst, offset, header.getProtocol()); offset += INT_SIZE;
        writeIntBigEndian(dst, offset, header.getLength()); offset += INT_SIZE;
        // With tcpHeaderLength 0 only protocol and length are written (8 bytes). Otherwise magic,
        // tx_seq and rx_seq follow to fill the full 16-byte MuxHeader.HEADER_SIZE.
        if (tcpHeaderLength == 0) {
            return;
        }
        writeIntBigEndian(dst, offset, header.getMagic()); offset += INT_SIZE;
        writeShortBigEndian(dst, offset, header.getTxSeq()); offset += SHORT_SIZE;
        writeShortBigEndian(dst, offset, header.getRxSeq());
    }

    @Override
    public VersionHeader readVersionHeader(byte[] src, int offset) {
        return new VersionHeader(
                readBigEndianInt(src, offset),
                readBigEndianInt(src, offset + INT_SIZE),
                readBigEndianInt(src, offset + INT_SIZE*2));
    }

    /**
     * Always reads all 16 bytes, even when only the 8-byte short form was written. In that case
     * magic and the sequence fields hold whatever bytes follow.
     */
    @Override
    public MuxHeader readMuxHeader(byte[] src, int offset) {
        return new MuxHeader.Builder()
                .withProtocol(readBigEndianInt(src, offset))
                .withLength(readBigEndianInt(src,offset + INT_SIZE))
                .withMagic(readBigEndianInt(src, offset + INT_SIZE*2))
                .withTxSeq(readBigEndianShort(src, offset + INT_SIZE*3))
                .withRxSeq(readBigEndianShort(src, offset + INT_SIZE*3 + SHORT_SIZE))
                .build();
    }

    /**
     * Reads 20 bytes: ports at 0 and 2, seq at 4, ack at 8, offset at 12, flags at 13, window at
     * 14, checksum at 16 and urgent pointer at 18. The offset and flags bytes widen with sign
     * extension, so 0x80 becomes -128.
     */
    @Override
    public TcpHeader readTcpHeader(byte[] src, int offset) {
        return new TcpHeader.Builder()
                .withSourcePort(readBigEndianShort(src, offset))
                .withDestPort(readBigEndianShort(src,offset + SHORT_SIZE))
                .withSeq(readBigEndianInt(src,offset + SHORT_SIZE*2))
                .withAck(readBigEndianInt(src,offset + SHORT_SIZE*2 + INT_SIZE))
                .withOffset(src[offset + SHORT_SIZE*2 + INT_SIZE*2])
                .withFlags(src[offset + SHORT_SIZE*2 + INT_SIZE*2 + 1])
                .withWindow(readBigEndianShort(src,offset + SHORT_SIZE*2 + INT_SIZE*2 + SHORT_SIZE))
                .withChecksum(readBigEndianShort(src,offset + SHORT_SIZE*2 + INT_SIZE*2 + SHORT_SIZE*2))
                .withUrgentPointer(readBigEndianShort(src,offset + SHORT_SIZE*2 + INT_SIZE*2 + SHORT_SIZE*3))
                .build();
    }

    /**
     * Writes the magic string's bytes in the platform default charset, then four 8-byte
     * little-endian fields. parseAfcHeard expects the magic to take exactly 8 bytes, which makes a
     * 40-byte header. Any I/O failure prints a stack trace and yields null.
     */
    public byte[] toBytes(AfcPacketHeard heard){
        try (
                ByteArrayOutputStream bos = new ByteArrayOutputStream()
        ) {
            bos.write(heard.getMagic().getBytes());
            bos.write(longToBytesLittleEndian(heard.getEntireLength()));
            bos.write(longToBytesLittleEndian(heard.getThisLength()));
            bos.write(longToBytesLittleEndian(heard.getPacketNum()));
            bos.write(longToBytesLittleEndian(heard.getOperation()));
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs at least 40 bytes: an 8-byte magic decoded with the default charset at 0, then the
     * lengths, packet number and operation at 8, 16, 24 and 32.
     */
    public AfcPacketHeard parseAfcHeard(byte[] afcdata) throws Exception {
        return new AfcPacketHeard.Builder()
                .setMagic(new String(afcdata,0,8))
                .setEntireLength(readLittleEndianLong(afcdata,8))
                .setThisLength(readLittleEndianLong(afcdata,16))
                .setPacketNum(readLittleEndianLong(afcdata,24))
                .setOperation(readLittleEndianLong(afcdata,32))
                .build();
    }
}
