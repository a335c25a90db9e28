/*
 * A dialog showing given promotional text on a rounded card; its close icon is the only control
 * wired here, and it dismisses the dialog. The text set through setContent is copied into the view
 * once in initViews, so it must be set before the dialog is shown. initData, which binds the
 * views, must run before initViews.
 */
package com.garrofen.business.user.dialog;

import android.view.View;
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

/**
 * 推广话术
 */
public class ExtensionSpeechDialog extends BaseMVPFragmentDialog {
  private String content;
  private ImageView closeIcon;
  private TextView contentText;
  private TextView titleText;
  private ConstraintLayout rootLayout;

  @NonNull
  @Contract(" -> new")
  public static ExtensionSpeechDialog newInstance() {
    return new ExtensionSpeechDialog();
  }

  @Override
  protected int getDialogHeight() {
    // -2 equals the platform's WRAP_CONTENT value, and the -1 below equals MATCH_PARENT.
    return -2;
  }

  @Override
  protected int getDialogWidth() {
    return -1;
  }

  @Override
  protected int getLayoutId2() {
    return R.layout.dialog_extension_speech;
  }

  @Override
  protected void initViews() {
    contentText.setText(content);
    rootLayout.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), ColorUtils.parseColor("#FFFFFF")));
    closeIcon.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View view) {
        dismiss();
      }
    });
  }

  @Override
  protected void initData() {
    rootLayout = findView(R.id.cl_root);
    closeIcon = findView(R.id.iv_close);
    contentText = findView(R.id.tv_content);
    titleText = findView(R.id.title);
  }

  /**
   * Returns this so the call can be chained after newInstance.
   */
  public ExtensionSpeechDialog setContent(String content) {
    this.content = content;
    return this;
  }
}
