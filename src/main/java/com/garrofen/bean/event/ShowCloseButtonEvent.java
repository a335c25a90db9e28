/*
 * Wraps one show flag that is false unless set; setShow returns this, and toString prints the
 * flag's value.
 */
package com.garrofen.bean.event;

public class ShowCloseButtonEvent {

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public ShowCloseButtonEvent setShow(boolean show) {
        this.show = show;
        return this;
    }

    @Override
    public String toString() {
        return "ShowCloseButtonEvent{" +
                "show=" + show +
                '}';
    }
}
