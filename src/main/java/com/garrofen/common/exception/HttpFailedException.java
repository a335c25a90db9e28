/*
 * Checked exception that stores nothing beyond the message passed to Exception.
 */
package com.garrofen.common.exception;

public class HttpFailedException extends  Exception{
    public HttpFailedException(String message) {
        super(message);
    }
}
