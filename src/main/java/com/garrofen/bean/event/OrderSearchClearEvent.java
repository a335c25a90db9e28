/*
 * Fieldless type; creating an instance needs no arguments and carries nothing.
 */
package com.garrofen.bean.event;

public class OrderSearchClearEvent {
}
