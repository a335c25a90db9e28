/*
 * Shows a success notice on the shared sync-success layout without changing any of its texts. The
 * close icon, the confirm button and touches outside all just dismiss, and a new dialog is built
 * on each show call.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.garrofen.R;

public class SyncSuccessDialog {

    public void show(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        // No text is set afterwards, so the notice shows the layout's own content and button text.
        window.setContentView(R.layout.dialog_sync_success);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.findViewById(R.id.image_close).setOnClickListener(v -> SyncSuccessDialog.closeDialog(alertDialog, v));
        window.findViewById(R.id.button_confirm).setOnClickListener(v -> SyncSuccessDialog.onConfirmClick(alertDialog, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Confirm has no callback or event, so it ends the same way as close.
     */
    private static void onConfirmClick(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }


}
