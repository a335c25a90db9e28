/*
 * Holds the event that travels through FXRxBus. eventName identifies it, and toString is what the
 * bus writes to its post log.
 */
package com.garrofen.base.subject;

public class BaseBusEvent {

    public String eventName;


    @Override
    public String toString() {
        return "BaseBusEvent{" +
                "eventName='" + eventName + '\'' +
                '}';
    }
}
