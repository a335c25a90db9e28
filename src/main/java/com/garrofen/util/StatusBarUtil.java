/*
 * Switches the status bar to dark icons, trying two vendor window hooks reached by reflection
 * before the standard light-status-bar flag on API 23 and later. applyDarkStatusBar reports which
 * route worked as a mode code: 0 for none, 1 for setMiuiStatusBarDarkIcon, 2 for
 * setMeizuStatusBarDarkIcon and 3 for the standard flag. applyStatusBarMode and
 * restoreStatusBarMode take that code to redo or undo the same route without probing again. The
 * other methods set the status bar colour or make it transparent over the content.
 */
package com.garrofen.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Returns true only when both hidden fields exist and the write succeeds; a null window or any
     * reflection error gives false, which is how applyDarkStatusBar learns this route is
     * unavailable.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                int darkFlag = darkFlagField.getInt(null);
                int meizuFlags = meizuFlagsField.getInt(attributes);
                // Sets or clears only the dark-icon bit and keeps the others: with meizuFlags
                // 0b0110 and darkFlag 0b0001, dark gives 0b0111 and light gives 0b0110.
                meizuFlagsField.setInt(attributes, dark ? darkFlag | meizuFlags : (~darkFlag) & meizuFlags);
                window.setAttributes(attributes);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Returns false only if the reflective lookup or the setExtraFlags call fails; once that
     * succeeds, the result is true even if the system UI step below throws.
     */
    public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean success = false;
        if (window != null) {
            Class<?> windowClass = window.getClass();
            try {
                Class<?> lpClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = lpClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int miuiFlag = field.getInt(lpClass);
                Method setExtraFlags = windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (dark) {
                    // Both branches pass the flag as the second argument; only the first argument
                    // changes, between the flag for dark and 0 for light.
                    setExtraFlags.invoke(window, Integer.valueOf(miuiFlag), Integer.valueOf(miuiFlag));
                } else {
                    setExtraFlags.invoke(window, 0, Integer.valueOf(miuiFlag));
                }
            } catch (Exception e) {
                return success;
            }
            try {
                int sdkInt = Build.VERSION.SDK_INT;
                // Disabling writes 0, which also clears every other system UI flag, including the
                // layout fullscreen flag.
                if (sdkInt >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception ignored) {
            }
            success = true;
        }
        return success;
    }

    /**
     * Mode 0 or any unknown value does nothing; mode 3 writes 0, which clears every system UI
     * flag, not only the light-status-bar one.
     */
    public static void restoreStatusBarMode(Activity activity, int statusBarMode) {
        if (statusBarMode == 1) {
            setMiuiStatusBarDarkIcon(activity, false);
        } else if (statusBarMode == 2) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), false);
        } else if (statusBarMode == 3) {
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Order matters: the first route that succeeds wins. Below API 23, on a device where neither
     * hook works, the result is 0 and nothing changes.
     */
    public static int applyDarkStatusBar(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        int statusBarMode = 0;
        // On API 23 and later this route also sets the standard light-status-bar flag itself, so
        // mode 1 covers both.
        if (setMiuiStatusBarDarkIcon(activity, true)) {
            statusBarMode = 1;
        } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
            statusBarMode = 2;
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            statusBarMode = 3;
        }
        return statusBarMode;
    }

    /**
     * Reapplies the route recorded by applyDarkStatusBar without probing again; modes 1 and 2 fail
     * quietly if their hook is absent.
     */
    public static void applyStatusBarMode(Activity activity, int statusBarMode) {
        if (statusBarMode == 1) {
            setMiuiStatusBarDarkIcon(activity, true);
        } else if (statusBarMode == 2) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), true);
        } else if (statusBarMode == 3) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * targetColor is a colour resource id, resolved without a theme and written straight to the
     * window; setStatusBarColor needs API 21.
     */
    public static void setStatusBarColorRes(Activity activity, int targetColor) {
        Window window = activity.getWindow();
        int compatColor = activity.getResources().getColor(targetColor);
        window.setStatusBarColor(compatColor);
    }

    @TargetApi(19)
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for the window to paint the colour set below; the layout flags let content extend
        // beneath the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
