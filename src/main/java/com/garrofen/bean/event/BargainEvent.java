/*
 * Holds no state; receivers can tell it apart only by its type.
 */
package com.garrofen.bean.event;

public class BargainEvent {
}
