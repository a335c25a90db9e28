/*
 * Holds showTitleBar as a String rather than a boolean, so its meaning depends on whatever text a
 * sender sets; the setter chains by returning this.
 */
package com.garrofen.bean.event;

public class ShowTitleBarEvent {

    private String showTitleBar;

    public String getShowTitleBar() {
        return showTitleBar;
    }

    public ShowTitleBarEvent setShowTitleBar(String showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    @Override
    public String toString() {
        return "ShowTitleBarEvent{" +
                "showTitleBar='" + showTitleBar + '\'' +
                '}';
    }
}
