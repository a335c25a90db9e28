/*
 * Holds a single process-wide app status code, which stays at STATUS_UNKNOWN until setStatus is
 * called; getInstance creates the instance on first use.
 */
package com.garrofen.util;

public class AppStatusManager {
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_BACKGROUND = 2;
    public static AppStatusManager instance;
    public int status = STATUS_UNKNOWN;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        if (instance == null) instance = new AppStatusManager();
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
