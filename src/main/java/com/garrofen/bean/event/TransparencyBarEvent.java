/*
 * Carries two strings, transparencyBar and dark, both null until set; each setter returns this, so
 * both can be filled in one chain.
 */
package com.garrofen.bean.event;

public class TransparencyBarEvent {

    private String transparencyBar;
    /**
     * Stored as free text, not a boolean; nothing here restricts its values.
     */
    private String dark;

    public String getDark() {
        return dark;
    }

    public String getTransparencyBar() {
        return transparencyBar;
    }

    public TransparencyBarEvent setDark(String dark) {
        this.dark = dark;
        return this;
    }

    public TransparencyBarEvent setTransparencyBar(String transparencyBar) {
        this.transparencyBar = transparencyBar;
        return this;
    }

    @Override
    public String toString() {
        return "TransparencyBarEvent{" +
                "transparencyBar='" + transparencyBar + '\'' +
                ", dark='" + dark + '\'' +
                '}';
    }
}
