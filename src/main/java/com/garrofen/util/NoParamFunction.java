/*
 * No-argument callback that ObjectUtils runs when a condition holds.
 */
package com.garrofen.util;

public interface NoParamFunction {
    void run();
}
