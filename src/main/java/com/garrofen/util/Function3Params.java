package com.garrofen.util;

/**
 * A callback that is handed its values.
 */
public interface Function3Params<A, B, C> {
    void apply(A a, B b, C c);
}
