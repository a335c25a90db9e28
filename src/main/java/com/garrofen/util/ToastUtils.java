/*
 * Shows toasts from any thread. The public methods post to one main-looper handler, and the
 * private ones build the toast on that thread with the application context from FXCommonConfig.
 * Empty or null text is dropped when the post runs, not when it is made. The error variants use a
 * throwable's message, falling back to its localized message.
 */
package com.garrofen.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrofen.constants.FXCommonConfig;

public class ToastUtils {
    /**
     * Created at class load on the main looper, so posts from background threads reach the thread
     * the toast is shown on.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void showLongToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(FXCommonConfig.getInstance().getApplication(), "", Toast.LENGTH_LONG);
            toast.setText(text);
            toast.show();
        }
    }

    private static void showShortToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(FXCommonConfig.getInstance().getApplication(), "", Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }

    private static void showToastWithGravity(String text, int gravity) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(FXCommonConfig.getInstance().getApplication(), "", Toast.LENGTH_SHORT);
            toast.setText(text);
            // Zero x and y offsets place the toast exactly at the given gravity.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    public static void showErrorToast(Throwable e) {
        if (e != null) {
            // If getMessage() is empty this tries getLocalizedMessage(); when both are null the
            // post still happens but shows nothing.
            String text = ObjectUtils.isEmpty(e.getMessage()) ? e.getLocalizedMessage() : e.getMessage();
            postLongToast(text);
        }
    }

    public static void showShortErrorToast(Throwable e) {
        if (e != null) {
            String text = ObjectUtils.isEmpty(e.getMessage()) ? e.getLocalizedMessage() : e.getMessage();
            postShortToast(text);
        }
    }

    public static void postLongToast(String text) {
        mainHandler.post(() -> showLongToast(text));
    }

    public static void postShortToast(String text) {
        mainHandler.post(() -> showShortToast(text));
    }

    public static void postToastWithGravity(String text, int gravity) {
        mainHandler.post(() -> showToastWithGravity(text, gravity));
    }
}
