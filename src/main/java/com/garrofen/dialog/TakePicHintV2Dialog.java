/*
 * A simpler variant of the picture-hint dialog that shows a QR code for a picture URL with a
 * single close icon and no countdown. The overridden getters give the base class its size,
 * outside-touch behaviour and layout. initData binds the three views that initViews then styles
 * and fills, so the URL has to be set before that point.
 */
package com.garrofen.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrofen.R;
import com.garrofen.mvp.base.BaseMVPFragmentDialog;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.DrawableUtils;
import com.garrofen.util.ViewUtil;

import org.jetbrains.annotations.Contract;

public class TakePicHintV2Dialog extends BaseMVPFragmentDialog {
    private ConstraintLayout contentLayout;
    private ImageView closeImage;
    private ImageView codeImage;
    /**
     * Set through setPicUrl and read only in initViews; later changes do not regenerate the code.
     */
    private String picUrl;

    @NonNull
    @Contract(" -> new")
    public static TakePicHintV2Dialog newInstance() {
        return new TakePicHintV2Dialog();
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
        // Touches outside do not close it; the close icon is the way out wired here.
        return false;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.dialog_take_pic_hint_v2;
    }

    @Override
    protected void initViews() {
        contentLayout.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), Color.WHITE));
        closeImage.setOnClickListener(this::onCloseClick);
        // A square code of 192dp in pixels; picUrl is null at this point if setPicUrl was never
        // called.
        codeImage.setImageBitmap(ViewUtil.createQrCodeBitmap(picUrl, DimenUtils.dp2px(192f), DimenUtils.dp2px(192f), "url is empty"));
    }

    @Override
    protected void initData() {
        contentLayout = findView(R.id.cl_content);
        closeImage = findView(R.id.iv_close);
        codeImage = findView(R.id.iv_code);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Chainable setter used right after newInstance.
     */
    public TakePicHintV2Dialog setPicUrl(String url) {
        this.picUrl = url;
        return this;
    }
}
