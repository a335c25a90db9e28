package com.garrofen.constants;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * App-wide settings: the Application (set by the Application class at start), the channel and
 * device of the order in hand, and the URLs that get no Authorization header.
 */
public final class FXCommonConfig {
    private static final FXCommonConfig INSTANCE = new FXCommonConfig();

    private Application application;
    private String channelCode;
    private String deviceId;
    private String downloadUrl;
    private final Set<String> rejectUrlOrPaths = new CopyOnWriteArraySet<>();

    private FXCommonConfig() {
    }

    public static FXCommonConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /** A debuggable build runs against the test environment. */
    public boolean isDebug() {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isTestEnv() {
        return isDebug();
    }

    public boolean isCrashToastEnabled() {
        return isDebug();
    }

    /** The HHT handheld terminals. */
    public boolean isHHTDevice() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("HHT");
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** A URL (such as a download on another host) that must not carry the login token. */
    public void addAllowedPath(String urlOrPath) {
        if (urlOrPath != null && !urlOrPath.isEmpty()) {
            rejectUrlOrPaths.add(urlOrPath);
        }
    }

    public boolean containsRejectUrlOrPath(String url) {
        if (url == null) {
            return false;
        }
        for (String path : rejectUrlOrPaths) {
            if (url.contains(path)) {
                return true;
            }
        }
        return false;
    }
}
