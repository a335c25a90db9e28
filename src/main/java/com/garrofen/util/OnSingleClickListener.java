/*
 * Forwards a click to onSingleClick only if over 500 ms have passed since the last forwarded one.
 */
package com.garrofen.util;

import android.view.View;

/**
 * 点击防抖
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final int DEBOUNCE_INTERVAL_MS = 500; // 防抖间隔时间（毫秒）
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // Rejected clicks keep the old time: taps at 1000, 1300 and 1600 ms forward the first and
        // third.
        if ((currentTime - lastClickTime) > DEBOUNCE_INTERVAL_MS) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    // 子类需要实现此方法
    protected abstract void onSingleClick(View v);
}
