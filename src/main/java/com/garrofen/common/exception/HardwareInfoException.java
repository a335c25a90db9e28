/*
 * Checked exception holding a message only; it adds no fields or methods.
 */
package com.garrofen.common.exception;

public class HardwareInfoException  extends Exception{
    public HardwareInfoException(String message) {
        super(message);
    }
}
