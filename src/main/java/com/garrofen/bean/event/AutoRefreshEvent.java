/*
 * Wraps one autoRefresh flag, false until set; the setter returns this, so an instance can be
 * built and passed in one expression.
 */
package com.garrofen.bean.event;

public class AutoRefreshEvent {

    private boolean autoRefresh;

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public AutoRefreshEvent setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    @Override
    public String toString() {
        return "AutoRefreshEvent{" +
                "autoRefresh=" + autoRefresh +
                '}';
    }
}
