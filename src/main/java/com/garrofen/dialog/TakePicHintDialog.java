/*
 * A fragment dialog that shows a QR code built from a picture URL and blocks closing for a short
 * countdown. The overridden getters supply its size, outside-touch behaviour and layout to the
 * base class. initViews uses the views that initData binds, so initData must have run first.
 * Callers create it with newInstance and call setPicUrl before the views are built, because the QR
 * bitmap is made once in initViews. During the countdown both close controls are disabled and a
 * seconds label is visible; when it ends they are re-enabled and the label is hidden.
 */
package com.garrofen.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrofen.R;
import com.garrofen.mvp.base.BaseMVPFragmentDialog;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.RxCountDownUtils;
import com.garrofen.util.ViewUtil;

import org.jetbrains.annotations.Contract;

public class TakePicHintDialog extends BaseMVPFragmentDialog {
    private ConstraintLayout contentLayout;
    private TextView titleView;
    private ImageView closeImage;
    private TextView hintView;
    private TextView picHintView;
    private ImageView codeImage;
    private TextView closeTextView;
    private TextView closeCountdownView;
    /**
     * Read only in initViews to build the QR bitmap; setting it later does not redraw the code.
     */
    private String picUrl;

    @NonNull
    @Contract(" -> new")
    public static TakePicHintDialog newInstance() {
        return new TakePicHintDialog();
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
        // Touches outside do not close it, so they cannot skip the countdown.
        return false;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.dialog_take_pic_hint;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initViews() {
        contentLayout.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), Color.WHITE));
        // The close button gets an 8dp rounded white fill with a stroke in the given color.
        closeTextView.setBackground(DrawableUtils.createRoundedSolidStroke(DimenUtils.dp2px(8f), Color.WHITE,
                ColorUtils.parseColor("#CE1521")));
        closeImage.setOnClickListener(this::onCloseImageClick);
        closeTextView.setOnClickListener(this::onCloseTextClick);
        // Width and height are both 192dp converted to pixels; picUrl is null here if setPicUrl
        // was never called.
        codeImage.setImageBitmap(ViewUtil.createQrCodeBitmap(picUrl, DimenUtils.dp2px(192f), DimenUtils.dp2px(192f), "url is empty"));
        // updateCountdown and resetCountdown are the two callbacks handed to the countdown helper
        // along with the length 3.
        RxCountDownUtils.startCountDown(getContext(), 3L, this::updateCountdown, this::resetCountdown);
    }

    @Override
    protected void initData() {
        contentLayout = findView(R.id.cl_content);
        titleView = findView(R.id.tv_title);
        closeImage = findView(R.id.iv_close);
        hintView = findView(R.id.tv_hint);
        picHintView = findView(R.id.tv_pic_hint);
        codeImage = findView(R.id.iv_code);
        closeTextView = findView(R.id.tv_close);
        closeCountdownView = findView(R.id.tv_close_v2);
    }

    private void onCloseImageClick(View v) {
        dismiss();
    }

    private void onCloseTextClick(View v) {
        dismiss();
    }

    /**
     * Each call disables both close controls and shows the remaining seconds; for example, 2
     * renders as "2s后可关闭".
     */
    private void updateCountdown(Long second) {
        closeCountdownView.setText(String.format("%ds后可关闭", second));
        closeCountdownView.setVisibility(View.VISIBLE);
        closeTextView.setEnabled(false);
        closeImage.setEnabled(false);
    }

    /**
     * Re-enables both close controls. INVISIBLE hides the label but keeps its space in the layout,
     * so the content does not shift.
     */
    private void resetCountdown() {
        closeCountdownView.setText("关闭");
        closeCountdownView.setVisibility(View.INVISIBLE);
        closeTextView.setEnabled(true);
        closeImage.setEnabled(true);
    }

    /**
     * Returns this so it chains after newInstance; the URL must be set before initViews runs for
     * the QR code to encode it.
     */
    public TakePicHintDialog setPicUrl(String url) {
        this.picUrl = url;
        return this;
    }
}
