/*
 * Base for bottom sheets built on a BottomSheetDialog. The constructor creates the dialog,
 * inflates the layout from getLayoutId into contentView, and then calls initViews, initData and
 * initListeners in that order. Subclasses override those hooks and read contentView. show and
 * dismiss pass straight to the wrapped dialog.
 */
package com.garrofen.mvp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lxj.xpopup.R;

public abstract class BaseBottomDialog {

    private BottomSheetDialog dialog;
    protected View contentView;

    public BaseBottomDialog(Context context) {
        dialog = new BottomSheetDialog(context, R.style.Theme_Design_BottomSheetDialog);
        // With SOFT_INPUT_ADJUST_RESIZE, the sheet's window resizes when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // getLayoutId and the three hooks run inside the base constructor, before any subclass
        // field initializers, so subclass fields are not yet assigned when these hooks run.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog.setContentView(contentView);
        // 初始化视图
        initViews();

        initData();

        initListeners();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();
}
