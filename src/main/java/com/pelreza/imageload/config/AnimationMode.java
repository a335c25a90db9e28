/*
 * Three plain int constants; nothing in this interface gives them behaviour.
 */
package com.pelreza.imageload.config;

/**
 * 效果模式
 */
public interface AnimationMode {
    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
}
