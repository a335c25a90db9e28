/*
 * Converts between integers and byte arrays in either byte order, and between bytes and hex text
 * or chars. It also joins byte arrays and builds framed packets of a marker, a length, the data
 * and a CRC32. The instance method dispatchTransfer hands incoming chunks to the shared
 * ByteTransform and passes each decoded JSON string to an IMuxdAction. getInstance creates one
 * shared instance lazily under a class lock.
 */
package com.syteno.library;

import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class FormatUtil {
    private int counter = 0;
    private List<byte[]> chunks = new ArrayList<>();
    private static FormatUtil instance;
    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_CHARS = {

            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 0x1234 becomes {0x34, 0x12}.
     */
    public static byte[] shortToBytesLE(short res) {
        // 一般来说，高位在前，低位在后的话，称为BIG-ENDL;反过来就是LITTLE-ENDL.
        byte[] buff = new byte[2];
        buff[0] = (byte) (res & 0xff);
        buff[1] = (byte) ((res >> 8) & 0xff);
        return buff;
    }

    public static short bytesToShortBE(byte[] arr) {
        // The high byte is shifted without a mask, and the short cast drops the sign-extended
        // bits, so {0x12, 0x34} gives 0x1234 and {0xFF, 0x80} gives -128.
        return (short) (((arr[0] << 8) | arr[1] & 0xff));
    }

    public static short bytesToShortLE(byte[] arr) {
        return (short) (((arr[1] << 8) | arr[0] & 0xff));
    }

    public static char[] bytesToChars(byte[] bytes) {
        int len = bytes.length;
        char[] res = new char[len];
        for (int i = 0; i < len; i++) {
            // Each byte maps to the char with the same unsigned value, 0 to 255, so charsToBytes
            // reverses it.
            res[i] = (char) (bytes[i] & 0xFF);
        }
        return res;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length << 1];

        int index = 0;
        for (byte b : bytes) {
            // b is sign-extended to an int, but the 0xf mask keeps only the high nibble, so 0xAB
            // gives "AB" and the output is upper case.
            hexChars[index++] = HEX_CHARS[b >>> 4 & 0xf];
            hexChars[index++] = HEX_CHARS[b & 0xf];
        }

        return new String(hexChars);
    }

    /**
     * The int readers need at least four bytes: {0,0,1,2} gives 258 big-endian and 0x02010000
     * little-endian.
     */
    public static int bytesToIntBE(byte[] bytes) {
        return ((bytes[3] & 0xFF))
                | (bytes[2] & 0xFF) << 8
                | (bytes[1] & 0xFF) << 16
                | (bytes[0] & 0xFF) << 24;
    }

    public static int bytesToIntLE(byte[] bytes) {
        return (bytes[0] & 0xFF)
                | (bytes[1] & 0xFF) << 8
                | (bytes[2] & 0xFF) << 16
                | (bytes[3] & 0xFF) << 24;
    }

    public static long bytesToLongBE(byte[] bytes) {
        return (bytes[0] & 0xFFL) << 56
                | (bytes[1] & 0xFFL) << 48
                | (bytes[2] & 0xFFL) << 40
                | (bytes[3] & 0xFFL) << 32
                | (bytes[4] & 0xFFL) << 24
                | (bytes[5] & 0xFFL) << 16
                | (bytes[6] & 0xFFL) << 8
                | (bytes[7] & 0xFFL) << 0;
    }

    public static long bytesToLongLE(byte[] bytes) {
        return (bytes[0] & 0xFFL) << 0
                | (bytes[1] & 0xFFL) << 8
                | (bytes[2] & 0xFFL) << 16
                | (bytes[3] & 0xFFL) << 24
                | (bytes[4] & 0xFFL) << 32
                | (bytes[5] & 0xFFL) << 40
                | (bytes[6] & 0xFFL) << 48
                | (bytes[7] & 0xFFL) << 56;
    }

    public static byte[] charsToBytes(char[] chars) {
        int len = chars.length;
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    /**
     * Trims leading and trailing whitespace before setting the clipboard text.
     */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        systemService.setText(text.trim());
    }

    /**
     * Returns the unsigned 32-bit checksum in the low bits of a long, so it is never negative.
     */
    public static long crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);

        return crc.getValue();
    }

    public static FormatUtil getInstance() {
        if (instance == null) {
            synchronized (FormatUtil.class) {
                if (instance == null) {
                    instance = new FormatUtil();
                }
            }
        }
        return instance;
    }

    private static int hexCharValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'F') {
            return 10 + (c - 'A');
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Input is upper-cased first, so "0aFF" gives {0x0A, 0xFF}; an odd length or any non-hex
     * character throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }

        char[] hexChars = hex.toUpperCase().toCharArray();
        byte[] bytes = new byte[len >>> 1];
        for (int i = 0; i < len; i += 2) {
            bytes[i >> 1] = (byte) (hexCharValue(hexChars[i]) << 4 | hexCharValue(hexChars[i + 1]));
        }
        return bytes;
    }

    public static byte[] intToBytesBE(int res) {
        byte[] abyte = new byte[4];
        abyte[3] = (byte) (res & 0xff);
        abyte[2] = (byte) ((res >> 8) & 0xff);
        abyte[1] = (byte) ((res >> 16) & 0xff);
        abyte[0] = (byte) ((res >> 24) & 0xff);
        return abyte;
    }

    public static byte[] intToBytesLE(int value) { // 小端序
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xff);
        src[1] = (byte) ((value >> 8) & 0xff);
        src[2] = (byte) ((value >> 16) & 0xff);
        src[3] = (byte) ((value >> 24) & 0xff);
        return src;
    }

    public static byte[] longToBytesBE(long value) { // 大端序
        return longToFixedBytesBE(value, 8);
    }

    /**
     * Writes the low length bytes of value, most significant first, and length must be at least 1.
     * With length 4, 0x1122334455 gives {0x22,0x33,0x44,0x55}.
     */
    public static byte[] longToFixedBytesBE(long value, int length) { // 大端序
        byte[] src = new byte[length];
        src[src.length - 1] = (byte) (value & 0xff);
        for (int i = src.length - 2; i >= 0; i--) {
            int offset = (src.length - i - 1) * 8;
            src[i] = (byte) ((value >> offset) & 0xff);
        }
        return src;
    }

    public static byte[] longToBytesLE(long value) { // 小端序
        return longToFixedBytesLE(value, 8);
    }

    /**
     * Low byte first, so with length 4, 0x1122334455 becomes {0x55,0x44,0x33,0x22}.
     */
    public static byte[] longToFixedBytesLE(long value, int length) { // 小端序
        byte[] src = new byte[length];
        src[0] = (byte) (value & 0xff);
        for (int i = 1; i < length; i++) {
            src[i] = (byte) ((value >> (i * 8)) & 0xff);
        }
        return src;
    }

    /**
     * Sums the lengths first so the result is sized once, then copies the chunks in list order.
     */
    public static byte[] concatChunks(List<byte[]> byteList) {
        int size = 0;
        for (int i = 0; i < byteList.size(); i++) {
            size += byteList.get(i).length;
        }
        byte[] result = new byte[size];
        int offset = 0;
        for (int i = 0; i < byteList.size(); i++) {
            byte[] chunk = byteList.get(i);
            System.arraycopy(chunk, 0, result, offset, chunk.length);
            offset += chunk.length;
        }
        return result;
    }

    public static byte[] concatBytes(byte[]... bytes) {
        int size = 0;
        for (int i = 0; i < bytes.length; i++) {
            size += bytes[i].length;
        }
        byte[] result = new byte[size];
        int offset = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte[] chunk = bytes[i];
            System.arraycopy(chunk, 0, result, offset, chunk.length);
            offset += chunk.length;
        }
        return result;
    }

    /**
     * The frame is six marker bytes, four length bytes, the data and four CRC bytes. Length and
     * CRC are big-endian, the order ByteTransform.feed reads them, and three data bytes give a
     * 17-byte frame.
     */
    public static byte[] packBE(final byte[] data) { // 大端序
        byte[] magic = "SHALOU".getBytes();
        return concatBytes(magic, intToBytesBE(data.length), data, longToFixedBytesBE(crc32(data), 4));
    }

    /**
     * Same layout, with length and CRC written low byte first.
     */
    public static byte[] packLE(final byte[] data) { // 小端序
        byte[] magic = "SHALOU".getBytes();
        return concatBytes(magic, intToBytesLE(data.length), data, longToFixedBytesLE(crc32(data), 4));
    }

    public static byte[] shortToBytesBE(short res) {
        // 一般来说，高位在前，低位在后的话，称为BIG-ENDL;反过来就是LITTLE-ENDL.
        byte[] buff = new byte[2];
        buff[1] = (byte) (res & 0xff);
        buff[0] = (byte) ((res >> 8) & 0xff);
        return buff;
    }

    /**
     * Each chunk goes to the shared ByteTransform. The callback gets "" until a whole frame has
     * arrived; further whole frames of the same chunk follow it.
     */
    public void dispatchTransfer(IMuxdAction action, byte[] bytes) {
        String json = ByteTransform.getInstance().feed(bytes);
        action.MuxdTransfer(json);
        while (!json.isEmpty()) {
            // An empty chunk makes feed re-scan the bytes left after the previous frame. Draining
            // stops at the first "", so a frame dropped for a bad checksum leaves any later
            // buffered frames waiting for the next chunk.
            json = ByteTransform.getInstance().feed(new byte[0]);
            if (!json.isEmpty()) {
                action.MuxdTransfer(json);
            }
        }
    }

}
