/*
 * Title bar view that inflates its own layout into itself, holding a status-bar placeholder, a
 * title, a back icon, a close icon, a right-side text and a divider line. Construction runs
 * findViews and then initView, which sizes the placeholder to the system status bar height, hides
 * it and attaches click handlers. Each public setter changes one child view and returns this, so
 * calls can be chained after construction. Back clicks go to a CallEvent when one is set and
 * otherwise finish the hosting Activity. Close clicks always finish it, and right-text clicks go
 * to an optional Function.
 */
package com.garrofen.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrofen.R;
import com.garrofen.util.Function;
import com.garrofen.util.OnSingleClickListener;

public class CommonTitleBar extends FrameLayout {

    private ConstraintLayout rootLayout;
    private View statusView;
    private ConstraintLayout titleBarLayout;
    private TextView rightText;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView closeIcon;
    /**
     * Null until setBackClickListener is called. While it is null, back clicks finish the Activity
     * instead.
     */
    private CallEvent callEvent;
    private View line;
    /**
     * Read at click time, so it may be set or replaced after the listener is attached. While it is
     * null, right-text clicks do nothing.
     */
    private Function<View> rightClickListener;

    public CommonTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public CommonTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // findViews must come first because initView and every setter use the fields it assigns.
        findViews();
        initView();
    }

    private void initView() {
        // Height is set before hiding so that a later setStatusBarVisible(true) shows a view
        // exactly as tall as the status bar.
        adjustStatusBarHeight();
        hideStatusView();
        setListeners();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this::onBackClick);
        closeIcon.setOnClickListener(this::onCloseClick);
        rightText.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.apply(v);
                }
            }
        });
    }

    private void findViews() {
        // With attachToRoot true, inflate adds the layout under this view and returns this view
        // itself, so the lookups below search the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_common_title_bar, this, true);
        rootLayout = rootView.findViewById(R.id.cl_root);
        statusView = rootView.findViewById(R.id.status_view);
        titleBarLayout = rootView.findViewById(R.id.cl_title_bar);
        rightText = rootView.findViewById(R.id.tv_right_text);
        backIcon = rootView.findViewById(R.id.iv_back);
        closeIcon = rootView.findViewById(R.id.iv_close);
        titleView = rootView.findViewById(R.id.tv_title);
        line = rootView.findViewById(R.id.line);
    }

    private void onBackClick(View v) {
        if (callEvent != null) {
            callEvent.onEvent(v);
        } else {
            // Only a context that is itself an Activity is finished. Any other context, such as a
            // wrapper around one, makes the click a no-op.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        }
    }

    private void onCloseClick(View v) {
        // Ignores callEvent, so a custom back handler does not change what the close icon does.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }
    }

    private void hideStatusView() {
        statusView.setVisibility(GONE);
    }

    private void adjustStatusBarHeight() {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // Only the height of the params from the inflated layout is overwritten; width and other
        // layout rules stay as inflated.
        layoutParams.height = statusBarHeight;
        statusView.setLayoutParams(layoutParams);
    }

    public CommonTitleBar setTitleBarBackgroundColor(@ColorInt int color) {
        titleBarLayout.setBackgroundColor(color);
        return this;
    }

    public CommonTitleBar setTitleBarBackground(Drawable drawable) {
        titleBarLayout.setBackground(drawable);
        return this;
    }

    public CommonTitleBar setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * @param size 单位SP
     * @return CommonTitleBar 返回自身
     */
    public CommonTitleBar setTitleSize(float size) {
        titleView.setTextSize(size);
        return this;
    }

    public CommonTitleBar setTitleBold(boolean bold) {
        // DEFAULT_BOLD and DEFAULT replace the whole typeface, so any other font previously set on
        // the title is lost.
        Typeface typeface = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        titleView.setTypeface(typeface);
        return this;
    }

    public CommonTitleBar setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public CommonTitleBar setBackIconColor(@ColorInt int color) {
        backIcon.setColorFilter(color);
        return this;
    }

    public CommonTitleBar setBackIcon(Drawable drawable) {
        backIcon.setImageDrawable(drawable);
        return this;
    }

    public CommonTitleBar setBackClickListener(CallEvent callEvent) {
        this.callEvent = callEvent;
        return this;
    }

    public CommonTitleBar setCloseVisible(boolean visible) {
        closeIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public CommonTitleBar setLineVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so a hidden line still takes up its space in the
        // layout, unlike the close icon and right text.
        line.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public CommonTitleBar setRightClickListener(Function<View> rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    /**
     * @param size 单位SP
     * @return CommonTitleBar 返回自身
     */
    public CommonTitleBar setRightTextSize(float size) {
        rightText.setTextSize(size);
        return this;
    }

    /**
     * Both overloads pass through to TextView.setText. A String argument picks the String
     * overload; other CharSequence values such as spans use this one.
     */
    public CommonTitleBar setRightText(CharSequence text) {
        rightText.setText(text);
        return this;
    }

    public CommonTitleBar setRightText(String text) {
        rightText.setText(text);
        return this;
    }

    public CommonTitleBar setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
        return this;
    }

    public CommonTitleBar setRightVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public CommonTitleBar setRootBackgroundColor(@ColorInt int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    public CommonTitleBar setRootBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
        return this;
    }

    public CommonTitleBar setStatusBarColor(@ColorInt int color) {
        // Has a visible effect only after setStatusBarVisible(true), since the status view starts
        // out hidden at construction.
        statusView.setBackgroundColor(color);
        return this;
    }

    public CommonTitleBar setStatusBarBackground(Drawable drawable) {
        statusView.setBackground(drawable);
        return this;
    }

    public CommonTitleBar setStatusBarVisible(boolean visible) {
        // Hiding here uses GONE, matching the state applied at construction.
        statusView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

}
