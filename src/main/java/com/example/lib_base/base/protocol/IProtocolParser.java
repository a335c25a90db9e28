/*
 * Reads and writes the big-endian TCP, version and mux headers at a given offset inside a
 * caller-supplied byte array.
 */
package com.example.lib_base.base.protocol;

public interface IProtocolParser {
    void writeTcpHeader(byte[] dst, int offset, TcpHeader header);
    void writeVersionHeader(byte[] dst, int offset, VersionHeader header);
    void writeMuxHeader(byte[] dst, int offset, MuxHeader header, int tcpHeaderLength);
    VersionHeader readVersionHeader(byte[] src, int offset);
    MuxHeader readMuxHeader(byte[] src, int offset);
    TcpHeader readTcpHeader(byte[] src, int offset);
}
