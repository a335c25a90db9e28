/*
 * No fields or methods; only the class itself carries meaning.
 */
package com.garrofen.bean.event;

public class ConfirmRecyclerEvent {
}
