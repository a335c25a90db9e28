/*
 * Throws NullPointerException for a null argument, otherwise returns it unchanged.
 */
package com.garrofen.util;

public class Preconditions {

    private Preconditions() {
    }
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }
}
