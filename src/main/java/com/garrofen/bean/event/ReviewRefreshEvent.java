/*
 * Stateless type; only its class identifies the signal it stands for.
 */
package com.garrofen.bean.event;

public class ReviewRefreshEvent {
}
