/*
 * Final class with an empty body: it declares no fields or methods.
 */
package com.garrofen.common.net;

public final class NetPlaceholder {}
