/*
 * Warns when the phone model on the order differs from the scanned model, shows both, and offers a
 * recycle action. One AlertDialog is created on the first mismatch and reused by later show calls,
 * while the callback is fixed at construction. Close dismisses. The recycle button runs the
 * callback and leaves the dialog open until dismiss is called.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.util.NoParamFunction;

public class PhoneModelSyncDialog {

    /**
     * Created lazily by the first show with a mismatch; reused afterwards.
     */
    private AlertDialog dialog;
    private NoParamFunction callback;

    public PhoneModelSyncDialog(NoParamFunction function) {
        this.callback = function;
    }

    /**
     * Does nothing if show never created the dialog or if it is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(Context context, String orderPhoneModel, String factPhoneModel) {
        Logger.d("originModel:" + orderPhoneModel + " scanModel:" + factPhoneModel + " 是否相同:" + TextUtils.equals(orderPhoneModel, factPhoneModel));
        // TextUtils.equals treats two nulls as equal, so null against null shows nothing, while
        // null against a model shows the dialog.
        if (TextUtils.equals(orderPhoneModel, factPhoneModel)) {
            return;
        }
        // Built with the first context it sees; later calls reuse it even when given a different
        // context.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.AttendanceDialog).create();
        }
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Content and listeners are applied again on every show, so a reused dialog always
        // displays the latest pair of models.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_sync_phone_model);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView text_order_model = window.findViewById(R.id.text_order_model);
        text_order_model.setText(orderPhoneModel);
        Logger.d("扫码手机:" + factPhoneModel);
        TextView text_fact_model = window.findViewById(R.id.text_fact_model);
        text_fact_model.setText(factPhoneModel);
        window.findViewById(R.id.image_close).setOnClickListener(this::onCloseClick);
        window.findViewById(R.id.button_recycler).setOnClickListener(this::onRecyclerClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Does not dismiss; the dialog remains open after the callback unless dismiss is called.
     */
    private void onRecyclerClick(View v) {
        if (callback != null) {
            callback.run();
        }
    }
}
