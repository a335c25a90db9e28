/*
 * Tells the socket reader that each frame starts with a 6-byte header. Its first 4 bytes, read in
 * the connection's byte order, give the body length, and a header shorter than 6 bytes yields 0.
 */
package com.xs.detectphone.authorization.manager;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DefaultProtocol implements IReaderProtocol {

    @Override
    public int getHeaderLength() {
        return 6;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        if (header == null || header.length < getHeaderLength()) {
            return 0;
        }
        ByteBuffer bb = ByteBuffer.wrap(header, 0, 4);
        bb.order(byteOrder);
        return bb.getInt();
    }
}
