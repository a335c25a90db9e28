/*
 * Empty class with no fields, so instances differ only by type.
 */
package com.garrofen.bean.event;

public class ShowReturnPhoneEvent {
}
