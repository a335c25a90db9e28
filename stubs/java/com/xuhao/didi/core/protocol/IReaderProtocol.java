// Stand-in for OkSocket's IReaderProtocol (OkSocket is not served by Maven Central).
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/**
 * Tells the reader how long a packet header is and, from a header, how long its body is.
 */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
