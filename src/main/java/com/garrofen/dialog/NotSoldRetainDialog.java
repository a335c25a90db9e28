/*
 * A retention prompt shown before an order is given up. It shows the assisting operator's name and
 * phone from the order data and offers either to call them or to confirm not selling. Unlike the
 * make-up variant, the main button dials, and the not-sold text posts a sticky CancelOrderEvent
 * and closes. Touching outside or the close icon dismisses without posting.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.event.CancelOrderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 不卖时的挽留弹窗：可拨打协助人员电话或确认不卖
 */
public class NotSoldRetainDialog {
    public void show(Context context, OrderDetailResponseBean orderData) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_not_sold_retain);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.findViewById(R.id.image_close).setOnClickListener(v -> NotSoldRetainDialog.closeDialog(alertDialog, v));
        // A null operator name is joined as the text "null" by the string concatenation.
        String assistOperatorText = context.getText(R.string.assist_operator) + orderData.getAuxiliaryOperator();
        TextView text_assist_operator = window.findViewById(R.id.text_assist_operator);
        text_assist_operator.setText(assistOperatorText);
        TextView text_assist_operator_phone = window.findViewById(R.id.text_assist_operator_phone);
        // The phone is plain, non-underlined text here; a null value leaves the view empty.
        text_assist_operator_phone.setText(orderData.getAuxiliaryOperatorPhone());
        // The main button dials instead of confirming, and the dialog stays open while the dialer
        // shows.
        window.findViewById(R.id.button_confirm).setOnClickListener(v -> NotSoldRetainDialog.callAssistOperator(orderData, context, v));
        // The not-sold text is what ends the order flow, through onConfirmClick.
        window.findViewById(R.id.text_not_sold).setOnClickListener(v -> NotSoldRetainDialog.onConfirmClick(alertDialog, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    private static void callAssistOperator(OrderDetailResponseBean orderData, Context context, View v) {
        // A null or empty phone produces an error toast instead of a dial intent with a bare
        // "tel:" URI.
        if (!TextUtils.isEmpty(orderData.getAuxiliaryOperatorPhone())) {
            Uri data = Uri.parse("tel:" + orderData.getAuxiliaryOperatorPhone());
            Intent intent = new Intent(Intent.ACTION_DIAL).setData(data);
            context.startActivity(intent);
        } else {
            ToastUtils.showShort("电话号码错误！");
        }
    }

    private static void onConfirmClick(AlertDialog alertDialog, View v) {
        // Posted before dismiss and sticky, so subscribers that register later still get the
        // cancel.
        EventBus.getDefault().postSticky(new CancelOrderEvent());
        alertDialog.dismiss();
    }
}
