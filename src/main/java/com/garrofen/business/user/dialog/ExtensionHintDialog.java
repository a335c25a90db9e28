/*
 * A dialog showing given explanatory text with a close icon and a confirm button, both of which
 * only dismiss it. setContent must be called before the views are initialized, because initViews
 * copies the text into the view once and later calls do not update it. initData binds the views
 * that initViews fills and styles, so initData must run first.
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
 * 赚钱说明
 */
public class ExtensionHintDialog extends BaseMVPFragmentDialog {
  private String content;
  private ImageView closeIcon;
  private TextView contentText;
  private TextView knownButton;
  private TextView titleText;
  private ConstraintLayout rootLayout;

  @NonNull
  @Contract(" -> new")
  public static ExtensionHintDialog newInstance() {
    return new ExtensionHintDialog();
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
    return R.layout.dialog_extension_hint;
  }

  @Override
  protected void initViews() {
    contentText.setText(content);
    // 绘制圆角
    rootLayout.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), ColorUtils.parseColor("#FFFFFF")));
    // The confirm button gets a pressed-state background from DrawableUtils with 8dp corners,
    // smaller than the 16dp corners of the card behind it.
    knownButton.setBackground(DrawableUtils.createPressedStateDrawable(DimenUtils.dp2px(8f), ColorUtils.parseColor("#CE1521")));
    // 点击事件
    closeIcon.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View view) {
        dismiss();
      }
    });
    knownButton.setOnClickListener(new OnSingleClickListener() {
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
    knownButton = findView(R.id.tv_known);
    titleText = findView(R.id.title);
  }

  /**
   * Returns this so the call can be chained after newInstance.
   */
  public ExtensionHintDialog setContent(String content) {
    this.content = content;
    return this;
  }
}
