/*
 * Asks whether to start an intelligent inspection. It reuses the sync-success layout and replaces
 * only its content text. The close icon and touches outside only dismiss; confirm dismisses and
 * then runs the caller's function.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrofen.R;
import com.garrofen.util.NoParamFunction;

/**
 * 智能质检弹窗
 */
public class MachineInspectionDialog {
    public void show(Context context, NoParamFunction function) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        // Closing by touching outside does not run the function.
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        // This layout is shared with the sync-success and not-sold dialogs; only text_content
        // changes here, so the other texts keep the layout's values.
        window.setContentView(R.layout.dialog_sync_success);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.findViewById(R.id.image_close).setOnClickListener(v -> MachineInspectionDialog.closeDialog(alertDialog, v));
        TextView text_content = window.findViewById(R.id.text_content);
        text_content.setText(R.string.whether_to_start_intelligent_inspection);
        window.findViewById(R.id.button_confirm).setOnClickListener(v -> MachineInspectionDialog.onConfirmClick(alertDialog, function, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * function is run without a null check, so show must receive a non-null function, or confirm
     * throws NullPointerException after the dialog closes.
     */
    private static void onConfirmClick(AlertDialog alertDialog, NoParamFunction function, View v) {
        alertDialog.dismiss();
        function.run();
    }
}
