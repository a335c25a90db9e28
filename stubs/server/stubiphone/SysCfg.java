// Part of the iPhone stand-in (the device can't be had): the SysCfg blob lockdownd hands out.
package stubiphone;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * SysCfg as the phone keeps it, little-endian: header 'SCfg', size, max size, version, 0, key
 * count; then 20-byte entries (tag, 16 bytes of value); a longer value sits after the entries and
 * its entry is tagged 'CNTB' (real tag, size, offset).
 */
final class SysCfg {
    private SysCfg() {
    }

    static byte[] build(String[][] texts, byte[][] raw, String[] rawTags) {
        int count = texts.length + raw.length;
        int tableEnd = 24 + count * 20;
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        ByteBuffer table = ByteBuffer.allocate(tableEnd).order(ByteOrder.LITTLE_ENDIAN);
        table.putInt(tag("SCfg")).putInt(0).putInt(0x2000).putInt(0x00010001).putInt(0).putInt(count);
        for (int i = 0; i < count; i++) {
            String name = i < texts.length ? texts[i][0] : rawTags[i - texts.length];
            byte[] value = i < texts.length ? texts[i][1].getBytes(StandardCharsets.US_ASCII) : raw[i - texts.length];
            if (value.length <= 16) {
                table.putInt(tag(name)).put(value).put(new byte[16 - value.length]);
            } else {
                table.putInt(tag("CNTB")).putInt(tag(name)).putInt(value.length).putInt(tableEnd + extra.size()).putInt(0);
                extra.write(value, 0, value.length);
            }
        }
        byte[] blob = new byte[tableEnd + extra.size()];
        System.arraycopy(table.array(), 0, blob, 0, tableEnd);
        System.arraycopy(extra.toByteArray(), 0, blob, tableEnd, extra.size());
        ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN).putInt(4, blob.length);
        return blob;
    }

    private static int tag(String name) {
        byte[] b = name.getBytes(StandardCharsets.US_ASCII);
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
