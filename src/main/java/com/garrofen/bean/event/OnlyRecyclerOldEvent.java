/*
 * Empty marker type with no data to read or set.
 */
package com.garrofen.bean.event;

public class OnlyRecyclerOldEvent {
}
