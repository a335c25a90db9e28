/*
 * Abstract dialog whose constructor configures the window from hook methods. Subclasses must
 * supply the layout and the outside-touch cancel rule. They may override size, gravity, offsets,
 * dim amount and animation, which default to wrap-content, centered, no offset, 0.5 and none. An
 * optional data object of type T is kept for subclasses and callers. Construction runs setupWindow
 * and then onSetupFinished.
 */
package com.pelreza.common;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * 通用基类弹窗，本类封装了如下功能：
 * 1.配置窗体对齐方式，窗体大小，内容布局，动画等等相关配置
 * 2.使用泛型，支持传入弹窗中需要展示的数据，获取时不需要强转
 *
 * @param <T> 需要在弹窗中传递给外部、并由外部使用的数据
 */
public abstract class FXCommonDialog<T> extends FXBaseDialog {

    /**
     * Set once in the constructor. It stays null when a constructor without data is used.
     */
    private final T data;// 弹窗内需要用到的数据，默认为null

    public FXCommonDialog(Context context) {
        this(context, null, 0);
    }

    public FXCommonDialog(Context context, T data) {
        this(context, data, 0);
    }

    public FXCommonDialog(Context context, int style) {
        this(context, null, style);
    }

    /**
     * Both hooks run inside this constructor, before any subclass constructor body. Overrides must
     * therefore not rely on subclass fields, which still hold their defaults at that point.
     */
    public FXCommonDialog(Context context, T data, int style) {
        super(context, style);
        this.data = data;
        setupWindow();
        onSetupFinished();
    }

    /**
     * The content is set first, then the cancel rule, size, offsets, dim, gravity and animation,
     * each read from its hook.
     */
    protected void setupWindow() {
        // 1.基本视图
        setContentView(getLayoutRes());

        // 2.通用配置项
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        Window window = getWindow();

        // 3.大小
        int width = getWidth();
        int height = getHeight();
        window.setLayout(width, height);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.x = getXOffset();
        windowParams.y = getYOffset();
        // This replaces the 0.2 set by FXBaseDialog with getDimAmount, which is 0.5 unless
        // overridden.
        windowParams.dimAmount = getDimAmount();

        window.setGravity(getGravity());

        // 4.动画
        AnimInType animInType = getAnimInType();
        // A null AnimInType keeps the theme's animation, because applyAnimation is not called.
        if (animInType != null) {
            applyAnimation(animInType);
        }
    }

    /**
     * Runs once, after the window setup and still inside the constructor.
     */
    protected void onSetupFinished() {
        // 窗口配置完成后回调，子类可按需重写
    }

    @Nullable
    public T getData() {
        return data;
    }

    protected abstract boolean isCanceledOnTouchOutside();

    @LayoutRes
    protected abstract int getLayoutRes();

    protected AnimInType getAnimInType() {
        return null;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getXOffset() {
        return 0;
    }

    protected int getYOffset() {
        return 0;
    }

    /**
     * 背景变暗的程度
     *
     * @return（范围：0f~1.f）默认0.5f
     */
    protected float getDimAmount() {
        return 0.5f;
    }
}
