/*
 * Carries two independent flags, canBack and canRefresh, each false until set; both setters return
 * this for chaining, and toString prints both values.
 */
package com.garrofen.bean.event;

public class WebConfigEvent {

    private boolean canBack;
    /**
     * An unset flag stays false, so a partly built event reports that flag as off.
     */
    private boolean canRefresh;

    public boolean isCanBack() {
        return canBack;
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public WebConfigEvent setCanBack(boolean canBack) {
        this.canBack = canBack;
        return this;
    }

    public WebConfigEvent setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        return this;
    }

    @Override
    public String toString() {
        return "WebConfigEvent{" +
                "canBack=" + canBack +
                ", canRefresh=" + canRefresh +
                '}';
    }
}
