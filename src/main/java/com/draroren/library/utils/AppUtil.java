package com.draroren.library.utils;

import android.app.Application;

/**
 * Holds the Application for the library's static helpers. The app's Application sets it in
 * onCreate through init.
 */
public class AppUtil {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
