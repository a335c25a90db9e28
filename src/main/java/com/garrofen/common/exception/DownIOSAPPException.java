/*
 * Checked exception carrying just a message; callers must catch or declare it.
 */
package com.garrofen.common.exception;

public class DownIOSAPPException extends Exception{
    public DownIOSAPPException(String message) {
        super(message);
    }
}
