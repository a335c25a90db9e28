/*
 * WebView built on DWebView that adds scroll logging and a helper for finding an enclosing
 * scrollable container. onScrollChanged logs the new and old scroll offsets through LogUtils on
 * every change. The over-scroll and touch overrides hand their work to DWebView.
 * findScrollableParent walks up the parent chain recursively and stops at the first ScrollView,
 * ViewPager or SmartRefreshLayout, or when its depth budget runs out.
 */
package com.garrofen.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garrofen.util.LogUtils;

import wendu.dsbridge.DWebView;

public class FXWebView extends DWebView {

    private static final String TAG = "FXWebView";
    /**
     * Passed as now to findScrollableParent, this would check up to four ancestors, since the
     * budget runs 3, 2, 1, 0 before reaching -1.
     */
    private static final int MAX_PARENT_DEPTH = 3;

    public FXWebView(Context context) {
        super(context);
    }

    public FXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 向上查找最近的可滚动父控件（ScrollView、ViewPager 或 SmartRefreshLayout）
     *
     * @param view 起始的view
     * @param now  剩余可向上查找的层数，小于0时停止
     * @return ViewParent Nullable
     */
    @Nullable
    private ViewParent findScrollableParent(View view, int now) {
        // The check comes before reading the parent, so now equal to 0 still examines one more
        // parent. For example, now 1 checks the parent and grandparent, and the next call, with
        // -1, returns null.
        if (now < 0) return null;
        ViewParent parent = view.getParent();
        if (parent == null) return null;

        if (parent instanceof ScrollView || parent instanceof ViewPager || parent instanceof SmartRefreshLayout) {
            return parent;
        } else {
            return findScrollableParent((View) parent, now - 1);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.logPairIgnored(TAG, "onScrollChanged scrollX:" + l + " scrollY:" + t);
        LogUtils.logPairIgnored(TAG, "onScrollChanged oldX:" + oldl + " oldY:" + oldt);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        event.getAction();
        // The touch event is passed unchanged to DWebView, whose result decides whether the event
        // is consumed.
        return super.onTouchEvent(event);
    }
}
