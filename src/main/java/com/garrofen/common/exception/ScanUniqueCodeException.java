/*
 * Checked exception whose single constructor hands its message to Exception.
 */
package com.garrofen.common.exception;

public class ScanUniqueCodeException extends Exception{
    public ScanUniqueCodeException(String message) {
        super(message);
    }
}
