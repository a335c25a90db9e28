package com.garrofen.util;

/**
 * A callback that is handed its values.
 */
public interface Function<T> {
    void apply(T t);
}
