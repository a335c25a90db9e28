/*
 * Asks the user to confirm returning the phone, using a callback fixed in the constructor. Each
 * show builds a new dialog. Close only dismisses; confirm runs the callback and then dismisses.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.garrofen.R;
import com.garrofen.util.NoParamFunction;

public class ReturnPhoneDialog {

    /**
     * May be null; confirm then only closes the dialog.
     */
    private final NoParamFunction callback;

    public ReturnPhoneDialog(NoParamFunction callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_return_phone);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.findViewById(R.id.image_close).setOnClickListener(v -> ReturnPhoneDialog.closeDialog(alertDialog, v));
        // Confirm uses an instance method, unlike the static close handler, because it reads the
        // callback field.
        window.findViewById(R.id.button_confirm).setOnClickListener(v -> ReturnPhoneDialog.this.onConfirmClick(alertDialog, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * The callback runs while the dialog is still visible; dismissal comes after it returns.
     */
    private void onConfirmClick(AlertDialog alertDialog, View v) {
        if (this.callback != null) {
            this.callback.run();
        }
        alertDialog.dismiss();
    }
}
