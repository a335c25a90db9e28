/*
 * A dialog that shows given text with two buttons: one only closes it, the other closes it and
 * opens the bind URL through an ACTION_VIEW intent. Callers create it with newInstance and set the
 * URL and text through the chained setters before it is shown, because initViews reads them once.
 * initData binds the views that initViews then fills and wires, so initData must run first.
 */
package com.garrofen.business.user.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
 * 绑卡引导弹窗
 */
public class BindBankGuideDialog extends BaseMVPFragmentDialog {
  private String bindUrl;
  private String content;
  private TextView bindButton;
  private TextView contentText;
  private TextView noBindButton;
  private ConstraintLayout contentLayout;

  @NonNull
  @Contract(" -> new")
  public static BindBankGuideDialog newInstance() {
    return new BindBankGuideDialog();
  }

  public BindBankGuideDialog setBindUrl(String bindUrl) {
    this.bindUrl = bindUrl;
    return this;
  }

  public BindBankGuideDialog setContent(String content) {
    this.content = content;
    return this;
  }

  @Override
  protected int getDialogHeight() {
    // -2 equals the platform's WRAP_CONTENT value, and the -1 returned below equals MATCH_PARENT.
    return -2;
  }

  @Override
  protected int getDialogWidth() {
    return -1;
  }

  @Override
  protected boolean isCanceledOnTouchOutside() {
    // Touches outside the dialog do not close it, so the user closes it with one of the two
    // buttons.
    return false;
  }

  @Override
  protected int getLayoutId2() {
    return R.layout.dialog_bind_bank_guide;
  }

  @Override
  protected void initViews() {
    contentText.setText(content);
    contentLayout.setBackground(DrawableUtils.createRoundedSolid(DimenUtils.dp2px(16f), ColorUtils.parseColor("#FFFFFF")));
    noBindButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View view) {
        dismiss();
      }
    });
    bindButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View view) {
        dismiss();
        // 打开浏览器链接
        try {
          // Any exception here, such as no app able to handle the link, is printed and otherwise
          // ignored; the dialog has already been dismissed by then.
          view.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(bindUrl)));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  protected void initData() {
    contentLayout = findView(R.id.cl_content);
    contentText = findView(R.id.tv_content);
    noBindButton = findView(R.id.tv_no_bind);
    bindButton = findView(R.id.tv_bind);
  }
}
