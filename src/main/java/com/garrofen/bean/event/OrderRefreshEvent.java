/*
 * Has no members, so the type itself is the whole payload.
 */
package com.garrofen.bean.event;

public class OrderRefreshEvent {
}
