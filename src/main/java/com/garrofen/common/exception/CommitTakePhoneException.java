/*
 * Checked exception whose only state is the message given to Exception.
 */
package com.garrofen.common.exception;

public class CommitTakePhoneException extends Exception{
    public CommitTakePhoneException(String message) {
        super(message);
    }
}
