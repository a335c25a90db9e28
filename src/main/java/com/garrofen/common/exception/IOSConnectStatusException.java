/*
 * Checked exception built from a message string and nothing else.
 */
package com.garrofen.common.exception;

public class IOSConnectStatusException extends Exception{
    public IOSConnectStatusException(String message) {
        super(message);
    }
}
