package com.example.lib_base.base;

/**
 * Raw byte exchange over the active mux connection, through the SSL session when ssl is true.
 */
public interface IBaseInstruction {
    /**
     * @return bytes handed to the device, or a negative value on failure
     */
    int sendBytes(byte[] data, boolean ssl);

    /**
     * @return the next bytes from the device, or null when nothing arrives
     */
    byte[] receiveBytes(boolean ssl);
}
