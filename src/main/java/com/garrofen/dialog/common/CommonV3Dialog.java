/*
 * A fragment dialog with a title, content text, close icon, optional cancel and confirm buttons,
 * and an optional text tag shown after the content. Chained setters only store values. initData
 * looks up the views, and initViews applies the values, styles the outlined cancel button, the red
 * confirm button and the rounded white background, wires the clicks, adds the tag when one is set
 * and starts a countdown, so setters take effect only if called before the views are initialised.
 * The countdown keeps the confirm button disabled, dimmed and labelled with the seconds left until
 * it finishes. Cancel and confirm both dismiss first and then call their optional listener.
 */
package com.garrofen.dialog.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.GravityInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.tagtextview.TextViewExKt;
import com.pelreza.tagtextview.config.TagConfig;
import com.pelreza.tagtextview.config.Type;
import com.garrofen.R;
import com.garrofen.mvp.base.BaseMVPFragmentDialog;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.Function;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.RxCountDownUtils;

import kotlin.Unit;

import org.jetbrains.annotations.Contract;

public class CommonV3Dialog extends BaseMVPFragmentDialog {
    private ConstraintLayout rootLayout;
    private String title;
    private TextView titleView;
    private ImageView closeButton;
    private TextView contentView;
    private String content;
    private int gravity = Gravity.START;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Shown after the content; setupTag skips it unless ObjectUtils.isNotEmpty accepts it.
     */
    private String tagText;
    private TextView cancelView, sureButton;
    private String cancelText;
    /**
     * Both show flags default to false, so each button stays hidden until its setter enables it.
     */
    private boolean showCancelButton;
    private Function<View> onCancelClickListener;
    private Function<View> sureClickListener;
    /**
     * Defaults to 0; startCountdown reads it each time initViews runs.
     */
    private long countdownSeconds;
    private String sureText;
    private boolean showSureButton;

    @SuppressLint("DefaultLocale")
    private void startCountdown() {
        RxCountDownUtils.startCountDown(
                getContext(),
                countdownSeconds,
                this::onCountdownTick,
                this::onCountdownFinish
        );
    }

    @NonNull
    @Contract(" -> new")
    public static CommonV3Dialog newInstance() {
        return new CommonV3Dialog();
    }

    private void onCountdownTick(Long seconds) {
        sureButton.setEnabled(false);
        sureButton.setAlpha(0.5f);
        // With sureText "OK" and 3 seconds left the label reads "OK(3s)"; each tick also keeps the
        // button disabled at half alpha.
        sureButton.setText(String.format("%s(%ds)", sureText, seconds));
    }

    private void onCountdownFinish() {
        sureButton.setEnabled(true);
        sureButton.setAlpha(1.0f);
        // Back to the plain label, clickable and fully opaque.
        sureButton.setText(sureText);
    }

    /**
     * Handed to the tag library as the click handler; it does nothing and returns null in place of
     * Unit.
     */
    private static Unit onTagClick() {
        return null;
    }

    private void setupTag() {
        if (ObjectUtils.isNotEmpty(tagText)) {
            TagConfig config = new TagConfig(Type.TEXT);
            // 基础属性
            config.setText(tagText);
            // The size is given in sp and converted to pixels by DimenUtils.
            config.setTextSize((float) DimenUtils.sp2px(14));
            config.setTextColor(Color.parseColor("#CE1521"));

            //背景
            config.setBackgroundColor(Color.WHITE);

            // 位置控制
            config.setPosition(content.length());

            // 点击事件
            TextViewExKt.addTagConfigImpl(contentView, config, CommonV3Dialog::onTagClick);
        }
    }

    public CommonV3Dialog setOnCancelClickListener(Function<View> onClickListener) {
        this.onCancelClickListener = onClickListener;
        return this;
    }

    public CommonV3Dialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonV3Dialog setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
        return this;
    }

    public CommonV3Dialog setGravity(@GravityInt int gravity) {
        this.gravity = gravity;
        return this;
    }

    public CommonV3Dialog setTagText(String tagText) {
        this.tagText = tagText;
        return this;
    }

    public CommonV3Dialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonV3Dialog setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public CommonV3Dialog setOnSureClickListener(Function<View> onClickListener) {
        this.sureClickListener = onClickListener;
        return this;
    }

    public CommonV3Dialog setCountdownSeconds(long countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
        return this;
    }

    public CommonV3Dialog setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public CommonV3Dialog setShowSureButton(boolean showSureButton) {
        this.showSureButton = showSureButton;
        return this;
    }

    public CommonV3Dialog setTitle(String title) {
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
        // Outside taps don't dismiss; the close icon and the cancel and confirm buttons do.
        return false;
    }

    @Override
    protected int getLayoutId2() {
        // The layout must hold every id that initData looks up, the cancel button included.
        return R.layout.dialog_common_v3;
    }

    @Override
    protected void initViews() {
        titleView.setText(this.title);
        // 配置内容 View
        contentView.setText(this.content);
        contentView.setGravity(this.gravity);
        contentView.setTypeface(this.typeface);

        // 配置取消按钮
        cancelView.setText(this.cancelText);
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        cancelView.setVisibility(this.showCancelButton ? View.VISIBLE : View.GONE);
        // Cancel gets a white fill with a red outline, while confirm below gets a red
        // pressed-state drawable, both with 8 dp corners.
        cancelView.setBackground(
                DrawableUtils.createRoundedSolidStroke(
                        DimenUtils.dp2px(8),
                        ColorUtils.parseColor("#FFFFFF"),
                        ColorUtils.parseColor("#CE1521")
                )
        );

        // 配置确认按钮
        sureButton.setText(this.sureText);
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
                // Dismissed before the listener runs; with no listener a tap only closes the
                // dialog.
                dismiss(); // 关闭对话框
                if (sureClickListener != null) {
                    sureClickListener.apply(v);
                }
            }
        });
        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Same order as confirm: dismiss first, then the optional cancel listener.
                dismiss(); // 关闭对话框
                if (onCancelClickListener != null) {
                    onCancelClickListener.apply(v); // 调用取消回调
                }
            }
        });

        // Runs after contentView.setText, so the tag position, content.length(), matches the text
        // already shown.
        setupTag();

        // Started on every initViews run, whatever countdownSeconds holds.
        startCountdown();
    }

    /**
     * Fills the view fields that initViews reads, so it has to run before initViews.
     */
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
        // 取消按钮
        cancelView = findView(R.id.tv_cancel);
        // 确认按钮
        sureButton = findView(R.id.tv_sure);
    }
}
