/*
 * Checked exception with one constructor that forwards its message to Exception.
 */
package com.garrofen.common.exception;

public class EnterAppException extends  Exception{

    public EnterAppException(String message) {
        super(message);
    }
}
