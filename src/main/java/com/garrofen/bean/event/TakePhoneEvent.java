/*
 * Carries one int count, zero until set; setCount returns this.
 */
package com.garrofen.bean.event;

public class TakePhoneEvent {

    private int count;

    public int getCount() {
        return count;
    }

    public TakePhoneEvent setCount(int count) {
        this.count = count;
        return this;
    }
}
