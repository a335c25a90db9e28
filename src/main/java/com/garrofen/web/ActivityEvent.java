/*
 * Listener receiving action names such as BACK_ACTION through onEvent.
 */
package com.garrofen.web;

public interface ActivityEvent {

    String BACK_ACTION = "back";

    void onEvent(String action);
}
