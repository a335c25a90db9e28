package com.xs.detectphone.device_info;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device's SysCfgData blob (lockdown domain com.apple.mobile.internal) into the tag map
 * QualityInspectionModel.fromMap takes.
 * <p>
 * Layout: a 24-byte header of six 32-bit words (magic 'SCfg', size, max size, version,
 * big-endian flag, key count), then key-count entries of 20 bytes: a four-character tag and 16
 * bytes of data. An entry tagged 'CNTB' holds a longer value elsewhere in the blob: its data is
 * the real tag, the value's size and its offset. Words are little-endian unless the magic reads
 * 'SCfg' in byte order.
 */
public class SysCfgDataParser {
    private static final int HEADER_SIZE = 24;
    private static final int ENTRY_SIZE = 20;

    private SysCfgDataParser() {
    }

    /**
     * @param data the blob, or null when the device would not give it
     * @return the model; every field "" when data is null or not a SysCfg blob
     */
    public static QualityInspectionModel parseConfig(byte[] data) {
        return QualityInspectionModel.fromMap(parseTags(data));
    }

    static Map<String, String> parseTags(byte[] data) {
        Map<String, String> tags = new HashMap<>();
        if (data == null || data.length < HEADER_SIZE) {
            return tags;
        }
        ByteOrder order;
        if ("SCfg".equals(tag(data, 0, ByteOrder.BIG_ENDIAN))) {
            order = ByteOrder.BIG_ENDIAN;
        } else if ("SCfg".equals(tag(data, 0, ByteOrder.LITTLE_ENDIAN))) {
            order = ByteOrder.LITTLE_ENDIAN;
        } else {
            return tags;
        }
        ByteBuffer header = ByteBuffer.wrap(data).order(order);
        int keyCount = header.getInt(20);
        for (int i = 0; i < keyCount; i++) {
            int offset = HEADER_SIZE + i * ENTRY_SIZE;
            if (offset + ENTRY_SIZE > data.length) {
                break;
            }
            String tag = tag(data, offset, order);
            byte[] value;
            if ("CNTB".equals(tag)) {
                tag = tag(data, offset + 4, order);
                int size = header.getInt(offset + 8);
                int valueOffset = header.getInt(offset + 12);
                if (size < 0 || valueOffset < 0 || valueOffset + size > data.length) {
                    continue;
                }
                value = new byte[size];
                System.arraycopy(data, valueOffset, value, 0, size);
            } else {
                value = new byte[16];
                System.arraycopy(data, offset + 4, value, 0, 16);
            }
            tags.put(tag, format(tag, value));
        }
        return tags;
    }

    private static String tag(byte[] data, int offset, ByteOrder order) {
        byte[] t = new byte[4];
        for (int i = 0; i < 4; i++) {
            t[i] = order == ByteOrder.BIG_ENDIAN ? data[offset + i] : data[offset + 3 - i];
        }
        return new String(t, StandardCharsets.US_ASCII);
    }

    /**
     * MAC tags (WMac, BMac, EMac) as six colon-separated hex bytes; other values as text when
     * they are printable up to the first NUL, else as upper-case hex.
     */
    private static String format(String tag, byte[] value) {
        if (tag.endsWith("Mac") && value.length >= 6) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                if (i > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02X", value[i]));
            }
            return builder.toString();
        }
        int end = 0;
        while (end < value.length && value[end] != 0) {
            end++;
        }
        boolean printable = end > 0;
        for (int i = 0; i < end && printable; i++) {
            printable = value[i] >= 0x20 && value[i] < 0x7f;
        }
        if (printable) {
            return new String(value, 0, end, StandardCharsets.US_ASCII).trim();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
