/*
 * Wraps one canRefresh flag that starts false; setCanRefresh returns this, allowing creation and
 * setting in a single chained call.
 */
package com.garrofen.bean.event;

public class CanRefreshEvent {

    private boolean canRefresh;

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public CanRefreshEvent setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        return this;
    }

    @Override
    public String toString() {
        return "CanRefreshEvent{" +
                "canRefresh=" + canRefresh +
                '}';
    }
}
