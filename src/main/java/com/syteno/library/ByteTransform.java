/*
 * Reassembles framed messages from a byte stream. feed appends each chunk to a buffer, skips to a
 * six-byte header, and reads a big-endian four-byte length, the JSON payload and a big-endian
 * CRC32. It then returns the payload as a JSON string. Static helpers convert between boxed and
 * primitive byte arrays, slice and cut arrays, and encode ints and checksums. The buffer lives in
 * the one instance from getInstance, so bytes left over from one call are parsed on the next.
 */
package com.syteno.library;

import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteTransform {
    private final Byte[] header = new Byte[]{(byte) 0x53, (byte) 0x48, (byte) 0x41, (byte) 0x4C, (byte) 0x4F, (byte) 0x55};
    private Byte[] buffer = new Byte[0];
    private static ByteTransform instance;

    /**
     * Big-endian, so {0x00,0x00,0x01,0x02} gives 258; masking with 0xFF stops negative bytes from
     * sign-extending.
     */
    public static int bytesToInt(Byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) +
                ((bytes[1] & 0xFF) << 16) +
                ((bytes[2] & 0xFF) << 8) +
                (bytes[3] & 0xFF);
    }

    public static int readLength(Byte[] dataBytes) {
        return ((dataBytes[0] & 0xFF) << 24)
                + ((dataBytes[1] & 0xFF) << 16)
                + ((dataBytes[2] & 0xFF) << 8)
                + ((dataBytes[3] & 0xFF));
    }

    /**
     * Decodes with the platform default charset; text that is not a JSON object gives an empty
     * object, which later prints as "{}".
     */
    public static JSONObject parseJson(Byte[] bytes) {
        try {
            String repr = new String(ByteTransform.toPrimitiveBytes(bytes));
            return new JSONObject(repr);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static byte[] toPrimitiveBytes(Byte[] bytes) {
        byte[] converted = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            converted[i] = bytes[i];
        }
        return converted;
    }

    public static Byte[] toBoxedBytes(byte[] bytes) {
        Byte[] converted = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            converted[i] = bytes[i];
        }
        return converted;
    }

    /**
     * The unsigned CRC value is cut to an int, keeping all 32 bits, then written big-endian to
     * match the bytesToInt comparison in feed.
     */
    public static byte[] crc32Bytes(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return intToBytes((int) crc.getValue());
    }

    public static byte[] intToBytes(int res) {
        byte[] abyte = new byte[4];
        abyte[3] = (byte) (res & 0xff);
        abyte[2] = (byte) ((res >> 8) & 0xff);
        abyte[1] = (byte) ((res >> 16) & 0xff);
        abyte[0] = (byte) ((res >> 24) & 0xff);
        return abyte;
    }

    public static ByteTransform getInstance() {
        if (ByteTransform.instance == null) {
            ByteTransform.instance = new ByteTransform();
        }
        return ByteTransform.instance;
    }

    public static Byte[] subArray(Byte[] array, int start, int len) {
        Byte[] newArray = new Byte[len];
        System.arraycopy(array, start, newArray, 0, len);
        return newArray;
    }

    /**
     * Keeps the bytes before start and after start+len, so removing 1 byte at 0 from a 15-byte
     * array leaves 14.
     */
    public static Byte[] removeRange(Byte[] array, int start, int len) {
        Byte[] newArray = new Byte[array.length - len];
        System.arraycopy(array, 0, newArray, 0, start);
        System.arraycopy(array, start + len, newArray, start, array.length - start - len);
        return newArray;
    }

    public String feed(byte[] buf) {
        Byte[] shortByte = toBoxedBytes(buf);
        Byte[] resultByte = new Byte[this.buffer.length + shortByte.length];
        System.arraycopy(this.buffer, 0, resultByte, 0, this.buffer.length);
        System.arraycopy(shortByte, 0, resultByte, this.buffer.length, shortByte.length);
        buffer = resultByte;
        // Fourteen bytes is the smallest frame: six header bytes, four length bytes, four CRC
        // bytes and an empty payload.
        if (buffer.length < 14) {
            return "";
        }
        int i = 0;

        // Drop leading bytes until the buffer starts with the header
        label:
        while (true) {
            // i counts header bytes matched at the front. A mismatch drops one byte and restarts
            // the match, and the loop stops once six bytes match or fewer than six remain.
            if (i < 6) {
                if (buffer.length >= 6) {
                    if (buffer[i] == header[i]) {
                        ++i;
                        continue;
                    }
                    buffer = removeRange(buffer,0, 1);
                    i = 0;
                    continue;
                }
                break label;
            }
            break label;
        }

        if (i == 6 && buffer.length >= 14) {
            Byte[] byte4Arr = subArray(buffer, 6, 4);
            int dataLength = readLength(byte4Arr);
            // A length with the top bit set cannot be valid; drop the front byte and search again.
            if (dataLength < 0) {
                buffer = removeRange(buffer, 0, 1);
                return "";
            }
            // The frame is not complete yet: length 5 needs 19 bytes, so a 17-byte buffer returns
            // "" and keeps every byte.
            if (dataLength > buffer.length - 14) {
                return "";
            }
            Byte[] dataByte = subArray(buffer, 10, dataLength);
            JSONObject dic = parseJson(dataByte);
            Byte[] crc32Byte4Arr = subArray(buffer, 10 + dataLength, 4);
            int crc32Data = bytesToInt(crc32Byte4Arr);
            // Only this frame is removed, so any bytes after it stay buffered for the next call.
            buffer = removeRange(buffer, 0, 14 + dataLength);
            // A checksum mismatch yields "" with the frame already gone, so those bytes are never
            // retried.
            if (crc32Data != bytesToInt(toBoxedBytes(crc32Bytes(toPrimitiveBytes(dataByte))))) {
                return "";
            }
            return dic.toString();
        }
        return "";
    }
}
