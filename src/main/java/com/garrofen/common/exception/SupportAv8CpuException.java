/*
 * Checked exception carrying only a message; it must be caught or declared.
 */
package com.garrofen.common.exception;

public class SupportAv8CpuException extends Exception{
    public SupportAv8CpuException(String message) {
        super(message);
    }
}
