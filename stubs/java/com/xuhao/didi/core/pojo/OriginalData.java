// Stand-in for OkSocket's OriginalData (OkSocket is not served by Maven Central).
package com.xuhao.didi.core.pojo;

/**
 * One packet as read: the header (IReaderProtocol.getHeaderLength bytes) and the body after it.
 */
public class OriginalData {
    private byte[] headBytes;
    private byte[] bodyBytes;

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        this.headBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }
}
