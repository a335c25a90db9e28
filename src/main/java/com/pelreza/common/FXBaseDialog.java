/*
 * Dialog base class. Its constructor removes the title bar, sets a transparent window background
 * and applies a dim amount of 0.2. Each setter then changes the window directly and returns this,
 * so calls can be chained. AnimInType selects one of five window animation styles from R.style,
 * matched by its int value in applyAnimation. FXCommonDialog builds on this class and calls
 * applyAnimation from its own setup.
 */
package com.pelreza.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 封装 Dialog，少写模板代码
 */
public class FXBaseDialog extends Dialog {

    /**
     * Each constant's value is a case label in applyAnimation. A new constant or a changed value
     * needs a matching case there, or no animation is set for it.
     */
    public enum AnimInType {
        ZOOM(0),// 含义：Dialog出现和消失均为缩放动画
        LEFT(1),// 含义：进入时，从左滑入；退出时，滑出左屏幕
        TOP(2),// 含义：进入时，从上滑入；退出时，滑出上屏幕
        RIGHT(3),// 含义：进入时，从右滑入；退出时，滑出右屏幕
        BOTTOM(4);// 含义：进入时，从下滑入；退出时，滑出下屏幕

        final int value;

        AnimInType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public FXBaseDialog(Context context) {
        // Theme id 0 lets Dialog fall back to the context theme's default dialog style.
        this(context, 0);
    }

    public FXBaseDialog(Context context, int themeResId) {
        // super must run first. requestWindowFeature follows immediately because window features
        // have to be requested before any content is set.
        super(context, themeResId);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 背景颜色
        GradientDrawable drawable = new GradientDrawable();
        // The transparent drawable replaces the theme's window background, so only the content
        // layout's own background shows.
        drawable.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(drawable);

        // 背景变暗的程度（范围：0f~1.f）默认0.2f
        setDimAmount(0.2f);
    }

    /**
     * 设置弹窗显示、消失时的动画
     *
     * @param animIn 动画类型
     * @return 当前弹窗对象
     */
    public FXBaseDialog applyAnimation(AnimInType animIn) {
        // A null animIn throws NullPointerException here. A value with no case leaves the window
        // animation unchanged.
        switch (animIn.getValue()) {
            case 0:
                getWindow().setWindowAnimations(R.style.dialog_zoom);
                break;
            case 1:
                getWindow().setWindowAnimations(R.style.dialog_anim_left);
                break;
            case 2:
                getWindow().setWindowAnimations(R.style.dialog_anim_top);
                break;
            case 3:
                getWindow().setWindowAnimations(R.style.dialog_anim_right);
                break;
            case 4:
                getWindow().setWindowAnimations(R.style.dialog_anim_bottom);
                break;
        }

        return this;
    }

    /**
     * 设置当前对话框是否支持外部触摸取消
     *
     * @param enable 是否支持外部触摸取消
     * @return 当前弹窗对象
     */
    public FXBaseDialog setOutsideTouchCancelable(boolean enable) {
        // This is the same as calling setCanceledOnTouchOutside, but chainable.
        setCanceledOnTouchOutside(enable);
        return this;
    }

    /**
     * 设置弹窗内容的布局
     *
     * @param layoutId layout的资源id
     * @return 当前弹窗对象
     */
    public FXBaseDialog setLayoutResource(@LayoutRes int layoutId) {
        // The layout is set on the window directly, replacing any content set earlier.
        getWindow().setContentView(layoutId);
        return this;
    }

    /**
     * 设置弹窗内容的布局
     *
     * @param layoutView layout的View对象
     * @return 当前弹窗对象
     */
    public FXBaseDialog setContentLayoutView(@NonNull View layoutView) {
        getWindow().setContentView(layoutView);
        return this;
    }
    /**
     * 设置弹窗内容的布局
     *
     * @param layoutView   layout的View对象
     * @param layoutParams 布局参数
     * @return 当前弹窗对象
     */
    public FXBaseDialog setContentLayout(@NonNull View layoutView, @NonNull ViewGroup.LayoutParams layoutParams) {
        getWindow().setContentView(layoutView, layoutParams);
        return this;
    }

    /**
     * 调节外部灰色区域的透明度
     *
     * @param amount 透明度（范围：0f~1.f）默认0.2f
     * @return 当前弹窗对象
     */
    public FXBaseDialog setDimAmount(float amount) {
        // Writes into the object returned by getAttributes. The constructor uses this method to
        // apply the 0.2 default.
        getWindow().getAttributes().dimAmount = amount;
        return this;
    }

    /**
     * 设置弹窗显示在容器中的位置
     *
     * @param gravity {@link android.view.Gravity}
     * @return 当前弹窗对象
     */
    public FXBaseDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    /**
     * 设置弹窗大小
     *
     * @param layoutParams 内部包含了 width 和 height
     * @return 当前弹窗对象
     */
    public FXBaseDialog setWindowSize(@NonNull ViewGroup.LayoutParams layoutParams) {
        // Only width and height are read from layoutParams, so MATCH_PARENT and WRAP_CONTENT are
        // accepted as sizes.
        getWindow().setLayout(layoutParams.width, layoutParams.height);
        return this;
    }

    /**
     * 调整弹窗窗口偏移量
     *
     * @param xOffset x 向偏移量
     * @param yOffset y 向偏移量
     * @return 当前弹窗对象
     */
    public FXBaseDialog setWindowOffset(int xOffset, int yOffset) {
        // x and y are measured from the position chosen by setGravity, so the same offsets move
        // the dialog differently for CENTER and BOTTOM.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = xOffset;
        lp.y = yOffset;
        return this;
    }
}
