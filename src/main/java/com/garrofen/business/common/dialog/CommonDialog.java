/*
 * Shows a full-width dialog with a title, body text and a close icon on a white background with
 * 16dp rounded corners. Callers chain newInstance, setTitle and setContent, which only store
 * strings. initData binds the views from dialog_common, then initViews copies the strings into
 * them and makes the close icon dismiss the dialog. Text set after initViews has run is not shown.
 */
package com.garrofen.business.common.dialog;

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
import com.garrofen.util.OnSingleClickListener;

import org.jetbrains.annotations.Contract;

public class CommonDialog extends BaseMVPFragmentDialog {

    private ConstraintLayout rootLayout;
    private TextView titleView;
    private ImageView closeView;
    private TextView contentView;
    /**
     * title and content stay null until their setters run, and setText then receives null.
     */
    private String title;
    private String content;



    @NonNull
    @Contract(" -> new")
    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * WRAP_CONTENT lets the height follow the body text, while the width fills the parent.
     */
    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.dialog_common;
    }

    /**
     * This relies on initData having assigned all four views first. Otherwise each call here would
     * hit a null reference.
     */
    @Override
    protected void initViews() {
        titleView.setText(title);
        contentView.setText(content);
        rootLayout.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), ColorUtils.parseColor("#FFFFFF")));

        closeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                CommonDialog.this.dismiss();
            }
        });

    }

    @Override
    protected void initData() {
        rootLayout = findView(R.id.cl_root);
        titleView = findView(R.id.title);
        closeView = findView(R.id.iv_close);
        contentView = findView(R.id.tv_content);
    }

    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }
}
