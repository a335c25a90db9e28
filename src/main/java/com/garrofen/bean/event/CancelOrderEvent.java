/*
 * An empty type whose identity alone carries the message.
 */
package com.garrofen.bean.event;

public class CancelOrderEvent {
}
