/*
 * Shown when the user chooses not to sell. It offers three paths: call the assisting operator,
 * bargain, or confirm not selling. The operator name and phone come from the order data, and
 * tapping the underlined phone line opens the dialer with the dialog left open. Confirm posts a
 * sticky BargainEvent; the not-sold text runs the caller's function and then closes. The close
 * icon and touches outside dismiss with no other effect.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.garrofen.bean.event.BargainEvent;
import com.garrofen.util.NoParamFunction;

import org.greenrobot.eventbus.EventBus;

/**
 * 不卖时的弹窗：可拨打协助人员电话、议价或确认不卖
 */
public class NotSoldMakeUpDialog {
    public void show(Context context, OrderDetailResponseBean orderData, NoParamFunction function) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_not_sold_make_up);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        window.findViewById(R.id.image_close).setOnClickListener(v -> NotSoldMakeUpDialog.closeDialog(alertDialog, v));

        TextView text_assist_operator_phone = window.findViewById(R.id.text_assist_operator_phone);
        // Underline is added to the existing paint flags, and the other flags are kept.
        text_assist_operator_phone.getPaint().setFlags(text_assist_operator_phone.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The label and the operator name are joined by string concatenation, so a null name shows
        // up as the text "null".
        String assistOperatorText = context.getText(R.string.assist_operator) + orderData.getAuxiliaryOperator();
        TextView text_assist_operator = window.findViewById(R.id.text_assist_operator);
        text_assist_operator.setText(assistOperatorText);
        // The phone shown here is display text only; dialing reads the phone from orderData again
        // rather than from this view.
        text_assist_operator_phone.setText(context.getString(R.string.one_key_call) + " " + orderData.getAuxiliaryOperatorPhone());
        // The dialog's own context starts the dial activity, and the dialog stays open behind the
        // dialer.
        text_assist_operator_phone.setOnClickListener(v -> NotSoldMakeUpDialog.callAssistOperator(orderData, context, v));

        window.findViewById(R.id.button_confirm).setOnClickListener(v -> NotSoldMakeUpDialog.onConfirmClick(alertDialog, v));
        window.findViewById(R.id.text_not_sold).setOnClickListener(v -> NotSoldMakeUpDialog.onNotSoldClick(function, alertDialog, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    private static void callAssistOperator(OrderDetailResponseBean orderData, Context context, View v) {
        // A null or empty phone shows a toast instead of firing an intent with a bare "tel:" URI.
        if (!TextUtils.isEmpty(orderData.getAuxiliaryOperatorPhone())) {
            Uri data = Uri.parse("tel:" + orderData.getAuxiliaryOperatorPhone());
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is required.
            Intent intent = new Intent(Intent.ACTION_DIAL).setData(data);
            context.startActivity(intent);
        } else {
            ToastUtils.showShort("电话号码错误！");
        }
    }

    private static void onConfirmClick(AlertDialog alertDialog, View v) {
        // Sticky, so a BargainEvent subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new BargainEvent());
        alertDialog.dismiss();
    }

    /**
     * Runs the function before dismissing, the reverse order of onConfirmClick. function has no
     * null check, so it must be non-null.
     */
    private static void onNotSoldClick(NoParamFunction function, AlertDialog alertDialog, View v) {
        function.run();
        alertDialog.dismiss();
    }
}
