/*
 * Checked exception holding only a message, passed straight to Exception.
 */
package com.garrofen.common.exception;

public class CodeFailedException extends Exception{
    public CodeFailedException(String message) {
        super(message);
    }
}
