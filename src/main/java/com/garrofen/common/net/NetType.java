/*
 * Kinds of network passed to @NetWork methods; an AUTO filter accepts every kind.
 */
package com.garrofen.common.net;

/**
 * 用于回调到实现类中的枚举类型
 */
public enum NetType {
    AUTO,//wifi,蜂窝
    NONE,
    WIFI,
    BLUETOOTH,
    OTHER,
    MOBILE //蜂窝网络
}
