/*
 * Lifecycle states; IosTcp.processHeader acts only on CONNECTING and CONNECTED.
 */
package com.example.lib_base.base.tcp;

public enum MuxConnState {
    CONN_CONNECTING,
    CONN_CONNECTED,
    CONN_REFUSED,
    CONN_DYING,
    CONN_DEAD
}
