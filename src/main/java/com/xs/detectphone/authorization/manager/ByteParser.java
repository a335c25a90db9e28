package com.xs.detectphone.authorization.manager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Big-endian ints and shorts of the relay's packet header (content length, then command), the
 * byte order the connection is set up with in SocketActionManager.
 */
public class ByteParser {

    private ByteParser() {
    }

    /**
     * The first 4 bytes as a big-endian int.
     */
    public static int getInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
    }

    /**
     * The first 2 bytes as a big-endian short.
     */
    public static short getShort(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 2).order(ByteOrder.BIG_ENDIAN).getShort();
    }

    public static byte[] setInt(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
    }

    public static byte[] setShort(short value) {
        return ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(value).array();
    }
}
