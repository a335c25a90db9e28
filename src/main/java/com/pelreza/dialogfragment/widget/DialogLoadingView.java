/*
 * Switches a FrameLayout between three states, loading, empty and error, and starts in loading.
 * init reads layout ids, background color and texts from XML attributes, then inflates a container
 * of three ViewStubs. Each show method inflates its stub on first use, makes this view visible,
 * shows its own child and hides the other two. Tapping the error view returns to loading and calls
 * the retry listener.
 */
package com.pelreza.dialogfragment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreza.dialogfragment.R;

/**
 * 继承FrameLayout
 * 默认视图,loadingView,showError,showEmpty 三种状态视图
 */
public class DialogLoadingView extends FrameLayout {

    /**
     * loading 视图
     */
    @LayoutRes
    private int loadingLayoutId;
    /**
     * Each layout id falls back to the library's own layout when the XML attribute is absent.
     */
    @LayoutRes
    private int emptyLayoutId;
    @LayoutRes
    private int errorLayoutId;
    @ColorInt
    private int backgroundColor;
    private ViewStub loadingStub, emptyStub, errorStub;
    /**
     * Each stays null until its stub is inflated, which is why each hide method checks for null
     * first.
     */
    private View loadingView, emptyView, errorView;
    /**
     * Read once in init and applied only when the matching view is first inflated; a null or empty
     * value keeps the layout's own text.
     */
    private String emptyText, errorText;
    /**
     * May be null, in which case a retry tap only shows loading.
     */
    private DialogLoadingView.OnRetryListener retryListener;

    /**
     * 重写构造方法
     *
     * @param context 上下文
     */
    public DialogLoadingView(@NonNull Context context) {
        // Passes null attributes, so every attribute takes its default in init.
        this(context, null);
    }

    /**
     * 重写构造方法
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public DialogLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 核心构造方法,源码注释如下
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr The default style to apply to this view. If 0, no style
     *                     is applied (beyond what is included in the theme). This may either be an
     *                     attribute resource, whose value will be retrieved from the current
     *                     theme, or an explicit style resource.
     */
    public DialogLoadingView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super call because it inflates children into this view and reads its
        // resources.
        init(context, attrs);
    }

    // 隐藏空视图
    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    // 隐藏错误视图
    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    // 隐藏loading
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    // 初始化
    private void init(Context context, AttributeSet attrs) {
        // 属性集
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogLoadingView);
        // 布局id
        loadingLayoutId = a.getResourceId(R.styleable.DialogLoadingView_loadingLayoutId,
                R.layout.lib_dialog_default_loading);
        emptyLayoutId = a.getResourceId(R.styleable.DialogLoadingView_emptyLayoutId,
                R.layout.lib_dialog_default_empty);
        errorLayoutId = a.getResourceId(R.styleable.DialogLoadingView_errorLayoutId,
                R.layout.lib_dialog_default_error);
        // 背景色
        backgroundColor = a.getColor(R.styleable.DialogLoadingView_backgroundColorId, getResources().getColor(R.color.white));
        // 空视图文字
        emptyText = a.getString(R.styleable.DialogLoadingView_emptyTextStr);
        // 错误文字
        errorText = a.getString(R.styleable.DialogLoadingView_errorTextStr);

        // Released right after all values are read; it must not be read after recycle.
        a.recycle();

        // 添加子布局,父布局View本次就是自定义父布局
        View.inflate(context, R.layout.lib_dialog_layout_loading_view, this);

        loadingStub = findViewById(R.id.vb_loading);
        emptyStub = findViewById(R.id.vb_empty);
        errorStub = findViewById(R.id.vb_error);

        setBackgroundColor(backgroundColor);
        // The view enters the loading state without the caller asking for it.
        showLoading();
    }

    /**
     * 点击错误视图重试：显示loading并回调
     */
    private void onRetryClicked(View v) {
        // Loading is shown before the callback, so a listener that switches to another state is
        // not overwritten.
        showLoading();
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * Does nothing; attaching it makes the loading view clickable, so taps end there instead of
     * reaching views behind it.
     */
    private static void ignoreClick(View v) {
    }

    /**
     * Hides only this container; the children keep their own visibility, and any show method makes
     * the container visible again.
     */
    public void hide() {
        setVisibility(GONE);
    }

    // 显示空视图
    public void showEmpty() {
        // A ViewStub can be inflated only once, so the stored view is reused on every later call.
        if (emptyView == null) {
            emptyStub.setLayoutResource(emptyLayoutId);
            emptyView = emptyStub.inflate();
            TextView emptyTv = emptyView.findViewById(R.id.dialog_empty_tv_id);
            if (emptyTv != null && !TextUtils.isEmpty(emptyText)) {
                emptyTv.setText(emptyText);
            }
        }
        setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
        hideLoading();
        hideError();
    }

    // 显示错误视图
    public void showError() {
        if (errorView == null) {
            errorStub.setLayoutResource(errorLayoutId);
            errorView = errorStub.inflate();
            TextView errorTv = errorView.findViewById(R.id.dialog_error_tv_id);
            if (errorTv != null && !TextUtils.isEmpty(errorText)) {
                errorTv.setText(errorText);
            }
            // The listener sits on the whole error view, so a tap anywhere on it triggers a retry.
            errorView.setOnClickListener(v -> onRetryClicked(v));
        }
        setVisibility(VISIBLE);
        errorView.setVisibility(VISIBLE);
        hideLoading();
        hideEmpty();
    }

    // 显示loading视图
    public void showLoading() {
        if (loadingView == null) {
            loadingStub.setLayoutResource(loadingLayoutId);
            loadingView = loadingStub.inflate();
            // 加载动画需要屏蔽点击事件
            loadingView.setOnClickListener(DialogLoadingView::ignoreClick);
        }
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        hideEmpty();
        hideError();
    }

    /**
     * 接口回调
     */
    public void setRetryListener(DialogLoadingView.OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * 事件监听,重试
     */
    public interface OnRetryListener {
        /**
         * 重试
         */
        void onRetry();
    }
}
