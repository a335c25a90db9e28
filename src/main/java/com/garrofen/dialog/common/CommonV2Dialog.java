/*
 * A fragment dialog with a title, content text, close icon and an optional confirm button,
 * configured through chained setters that only store values. initData looks up the views, and
 * initViews applies the stored values, draws the rounded white background and the red confirm
 * background, wires the clicks and starts a countdown. initViews needs the views from initData,
 * and setters take effect only if called before the views are initialised. During the countdown
 * the confirm button is disabled, dimmed and labelled with the seconds left; when it finishes the
 * plain label comes back.
 */
package com.garrofen.dialog.common;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.GravityInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrofen.R;
import com.garrofen.mvp.base.BaseMVPFragmentDialog;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.Function;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.RxCountDownUtils;

import org.jetbrains.annotations.Contract;

public class CommonV2Dialog extends BaseMVPFragmentDialog {

    private ConstraintLayout rootLayout;
    private String title;
    private TextView titleView;
    private ImageView closeButton;
    private TextView contentView;
    private String content;
    private int gravity = Gravity.START;
    private Typeface typeface = Typeface.DEFAULT;
    private TextView sureButton;
    private Function<View> sureClickListener;
    /**
     * Defaults to 0 and is passed to RxCountDownUtils whenever initViews runs.
     */
    private long countdownSeconds;
    private String sureText;
    /**
     * Defaults to false, so the confirm button is hidden unless setShowSureButton(true) is called.
     */
    private boolean showSureButton;

    @SuppressLint("DefaultLocale")
    private void startCountdown() {
        // Called from initViews on every view setup, with whatever countdownSeconds holds at that
        // time.
        RxCountDownUtils.startCountDown(
                getContext(),
                countdownSeconds,
                this::onCountdownTick,
                this::onCountdownFinish
        );
    }

    @NonNull
    @Contract(" -> new")
    public static CommonV2Dialog newInstance() {
        return new CommonV2Dialog();
    }

    private void onCountdownTick(Long seconds) {
        sureButton.setEnabled(false);
        sureButton.setAlpha(0.5f);
        // With sureText "OK" and 3 seconds left the label reads "OK(3s)"; every tick also keeps
        // the button disabled at half alpha.
        sureButton.setText(String.format("%s(%ds)", sureText, seconds));
    }

    private void onCountdownFinish() {
        sureButton.setEnabled(true);
        sureButton.setAlpha(1.0f);
        // Restores the label set in initViews and makes the button clickable and fully opaque
        // again.
        sureButton.setText(sureText);
    }

    public CommonV2Dialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonV2Dialog setGravity(@GravityInt int gravity) {
        this.gravity = gravity;
        return this;
    }

    public CommonV2Dialog setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public CommonV2Dialog setOnSureClickListener(Function<View> onClickListener) {
        this.sureClickListener = onClickListener;
        return this;
    }

    public CommonV2Dialog setCountdownSeconds(long countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
        return this;
    }

    public CommonV2Dialog setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public CommonV2Dialog setShowSureButton(boolean showSureButton) {
        this.showSureButton = showSureButton;
        return this;
    }

    public CommonV2Dialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Outside taps don't close this dialog; the close icon and the confirm button dismiss it.
        return false;
    }

    @Override
    protected int getLayoutId2() {
        // This layout must contain every id that initData looks up.
        return R.layout.dialog_common_v2;
    }

    @Override
    protected void initViews() {
        titleView.setText(this.title);
        // 配置内容 View
        contentView.setText(this.content);
        contentView.setGravity(this.gravity);
        contentView.setTypeface(this.typeface);

        // 配置确认按钮
        sureButton.setText(this.sureText);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        sureButton.setVisibility(this.showSureButton ? View.VISIBLE : View.GONE);
        sureButton.setBackground(DrawableUtils.createPressedStateDrawable(DimenUtils.dp2px(8), ColorUtils.parseColor("#CE1521")));

        //背景
        rootLayout.setBackground(
                DrawableUtils.createRoundedSolid(
                        DimenUtils.dp2px(16),
                        ColorUtils.parseColor("#FFFFFF")
                )
        );


        // 点击事件
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dismiss(); // 关闭对话框
            }
        });
        sureButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Dismissed before the listener runs, so the callback sees the dialog already
                // closing; with no listener a tap only closes it.
                dismiss(); // 关闭对话框
                if (sureClickListener != null) {
                    sureClickListener.apply(v);
                }
            }
        });

        startCountdown();
    }

    @Override
    protected void initData() {
        //根布局
        rootLayout = findView(R.id.cl_root);
        //标题
        titleView = findView(R.id.title);
        // 关闭按钮
        closeButton = findView(R.id.iv_close);
        // 内容文本
        contentView = findView(R.id.tv_content);
        // 确认按钮
        sureButton = findView(R.id.tv_sure);
    }
}
