package com.garrofen.util;

/**
 * A callback that is handed its values.
 */
public interface Function2Params<A, B> {
    void apply(A a, B b);
}
