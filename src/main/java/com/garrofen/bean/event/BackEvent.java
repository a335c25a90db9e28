/*
 * Carries no fields, so only its type marks the signal.
 */
package com.garrofen.bean.event;

public class BackEvent {
}
