/*
 * Builds the bottom bar shown after sync, with two buttons: one for the not-sold flow and one for
 * machine inspection. bind shows the bar, hides the inherited action button and every inherited
 * group except infoGroup, and wires click listeners that capture the bound order bean. The
 * not-sold path chooses between two dialogs based on isTradeIn. The inspection path opens a dialog
 * whose callback fills a guide URL template and starts the photo-posting screen. clear drops the
 * button references after the parent has cleared its own.
 */
package com.garrofen.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.garrofen.R;
import com.garrofen.activity.PostPhoneBitmapActivity;
import com.garrofen.bean.ExtraData;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.dialog.AskUserNeedNewPhoneDialog;
import com.garrofen.dialog.MachineInspectionDialog;
import com.garrofen.dialog.NotSoldDialog;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

import com.garrofen.common.manager.UserSession;

/**
 * 同步后底部按钮：未售出、智能验机
 */
class AfterSyncBottom extends NormalBottom {

    Button notSoldButton;
    Button inspectionButton;

    public AfterSyncBottom(View contentView) {
        super(contentView);

        // Both buttons are looked up in the same content view the parent receives, so that layout
        // must contain these ids; otherwise findViewById returns null and bind throws.
        notSoldButton = contentView.findViewById(R.id.button_not_sold);
        inspectionButton = contentView.findViewById(R.id.button_inspection_machine);
    }

    @Override
    public void bind(View bottom, OrderDetailResponseBean bean) {

        ViewUtil.setViewVisible(bottom, true);

        ViewUtil.setViewVisible(actionButton, false);

        ViewUtil.setViewVisible(infoGroup, true);
        ViewUtil.setViewVisible(extraGroup, false);
        ViewUtil.setViewVisible(contentGroup, false);
        ViewUtil.setViewVisible(footerView, false);

        // The listener comes from a protected factory, so a subclass that overrides it replaces
        // the not-sold behaviour while keeping the rest of bind.
        notSoldButton.setOnClickListener(createNotSoldClickListener(bean));
        inspectionButton.setText("智能验机");
        inspectionButton.setOnClickListener(v -> showMachineInspectionDialog(bean, v));
    }

    protected View.OnClickListener createNotSoldClickListener(OrderDetailResponseBean bean) {
        return v -> handleNotSoldClick(bean, v);
    }

    private void handleNotSoldClick(OrderDetailResponseBean bean, View v) {
        // Trade-in orders get the dialog asking about a new phone; every other order goes to
        // showNotSoldDialog, which subclasses may override.
        if (bean.isTradeIn()) {
            new AskUserNeedNewPhoneDialog()
                    .show(v.getContext());
        } else {
            showNotSoldDialog(v.getContext(), bean);
        }
    }

    protected void showNotSoldDialog(Context context, OrderDetailResponseBean bean) {
        new NotSoldDialog().show(context);
    }

    private static void navigateToPostPhone(View bottom, OrderDetailResponseBean bean) {
        String uniqueCode = SharedPreManager.getStringOrDefault(bottom.getContext(), bean.getBillNo());
        String url = bean.getGuideUrl();
        // The three placeholders are replaced in turn, and a null guide URL becomes an empty
        // string; for example, "p?o=${orderId}" with bill "B1" gives "p?o=B1".
        url = url != null ? url
                .replace("${orderId}", bean.getBillNo())
                .replace("${qualityId}", uniqueCode)
                .replace("${employeeCode}", UserSession.getInstance().getJobNum())
                : "";
        PostPhoneBitmapActivity.navigatePostPhone(bottom.getContext(),
                new ExtraData()
                        .setBillNo(bean.getBillNo())
                        .setUniqueCode(uniqueCode)
                        .setProductHint(bean.getBrandDesc())
                        .setStatus(ItemTakePhotoView.firstTimeType)
                        .setTakePicCodeContent(url)
                        .setNativeActivity("order"));
    }

    private static void showMachineInspectionDialog(OrderDetailResponseBean bean, View bottom) {
        // Navigation runs only through the dialog's callback, so the photo screen opens only when
        // the dialog invokes it.
        new MachineInspectionDialog()
                .show(
                        bottom.getContext(),
                        () -> navigateToPostPhone(bottom, bean)
                );
    }

    @Override
    public void clear() {
        super.clear();
        // The buttons are nulled after super.clear, so calling bind again on this instance would
        // throw at setOnClickListener.
        notSoldButton = null;
        inspectionButton = null;
    }
}
