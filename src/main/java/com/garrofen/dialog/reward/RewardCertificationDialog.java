/*
 * Shows a prompt with a QR code and two buttons: one only closes the dialog, the other closes it
 * and opens a stored link. onSetupFinished finds the views, gives the root and both buttons
 * rounded backgrounds built in code, then binds the clicks. setQrCode both draws the code from a
 * URL and keeps that same URL for the go button.
 */
package com.garrofen.dialog.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelreza.common.FXCommonDialog;
import com.garrofen.R;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.ViewUtil;

public class RewardCertificationDialog extends FXCommonDialog {

    private ImageView closeImage;
    private ImageView qrCodeImage;
    private TextView knownButton;
    private TextView goCertificationButton;
    /**
     * Set only through setQrCode, and null until then.
     */
    private String jumpUrl;
    private ConstraintLayout rootLayout;

    public RewardCertificationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_reward_certification;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void onSetupFinished() {
        super.onSetupFinished();
        initViews();
        // applyBackgrounds uses the views found by initViews, so this order must hold.
        applyBackgrounds();
        bindListeners();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onKnownClick(View v) {
        dismiss();
    }

    private void onGoCertificationClick(View v) {
        // The dialog closes before the link is opened. Any exception from building or starting the
        // view intent, such as no app able to handle it, is caught and printed, so a failed jump
        // only leaves the dialog closed.
        dismiss();
        try {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(jumpUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyBackgrounds() {
        // 根容器圆角
        GradientDrawable rootDrawable = new GradientDrawable();
        rootDrawable.setShape(GradientDrawable.RECTANGLE);
        rootDrawable.setCornerRadius(DimenUtils.dp2px(16.0f));
        rootDrawable.setColor(ColorUtils.parseColor("#ffffff"));
        rootLayout.setBackground(rootDrawable);

        // 我知道了按钮
        GradientDrawable knownDrawable = new GradientDrawable();
        knownDrawable.setShape(GradientDrawable.RECTANGLE);
        knownDrawable.setCornerRadius(DimenUtils.dp2px(8.0f));
        knownDrawable.setStroke(DimenUtils.dp2px(0.5f), ColorUtils.parseColor("#CE1521"));
        knownDrawable.setColor(ColorUtils.parseColor("#ffffff"));
        knownButton.setBackground(knownDrawable);

        // The go button is a filled rounded rectangle with no stroke, in the same color the known
        // button uses for its outline.
        GradientDrawable goDrawable = new GradientDrawable();
        goDrawable.setShape(GradientDrawable.RECTANGLE);
        goDrawable.setCornerRadius(DimenUtils.dp2px(8.0f));
        goDrawable.setColor(ColorUtils.parseColor("#CE1521"));
        goCertificationButton.setBackground(goDrawable);
    }

    private void setJumpUrl(String url) {
        this.jumpUrl = url;
    }

    private void initViews() {
        rootLayout = findViewById(R.id.cl_root);
        closeImage = findViewById(R.id.iv_close);
        qrCodeImage = findViewById(R.id.iv_code);
        knownButton = findViewById(R.id.tv_known);
        goCertificationButton = findViewById(R.id.tv_go_certification);
    }

    private void bindListeners() {
        closeImage.setOnClickListener(this::onCloseClick);
        knownButton.setOnClickListener(this::onKnownClick);
        goCertificationButton.setOnClickListener(this::onGoCertificationClick);
    }

    public RewardCertificationDialog setQrCode(String url) {
        // Before setup qrCodeImage is null, so the image is skipped while the URL is still kept
        // for the go button. The bitmap is requested at 192 by 192.
        if (qrCodeImage != null) {
            qrCodeImage.setImageBitmap(ViewUtil.createQrCodeBitmap(url, 192, 192,
                    "www.baidu.com"));
        }
        setJumpUrl(url);
        return this;
    }
}
