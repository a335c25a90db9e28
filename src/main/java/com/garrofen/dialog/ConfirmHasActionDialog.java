/*
 * Shows a centered confirm dialog filled with caller text: an optional note, the main content, and
 * a button label taken from a string resource. The close icon only dismisses, while the confirm
 * button dismisses and then runs the optional callback. A new AlertDialog is built on every show
 * call, so nothing carries over between calls.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.garrofen.R;
import com.garrofen.util.NoParamFunction;
import com.garrofen.util.StringUtils;

/**
 * 带备注、内容和确认回调的弹窗
 */
public class ConfirmHasActionDialog {
    public void show(Context context, @Nullable String note, String content, @StringRes int btnText, @Nullable NoParamFunction function) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            // Shown before setContentView so the window content set below replaces what the
            // AlertDialog installs on first show.
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_sync_success);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView text_note = window.findViewById(R.id.text_note);
        TextView text_content = window.findViewById(R.id.text_content);
        Button button_confirm = window.findViewById(R.id.button_confirm);
        // The note is marked Nullable, so it goes through StringUtils.defaultIfEmpty with an empty
        // fallback before reaching setText.
        text_note.setText(StringUtils.defaultIfEmpty(note, ""));
        text_content.setText(content);
        // btnText is a string resource id, so setText(int) looks it up; an int that is not a valid
        // string resource fails that lookup.
        button_confirm.setText(btnText);
        window.findViewById(R.id.image_close).setOnClickListener(v -> ConfirmHasActionDialog.closeDialog(alertDialog, v));
        window.findViewById(R.id.button_confirm).setOnClickListener(v -> ConfirmHasActionDialog.onConfirmClick(alertDialog, function, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * The dialog is dismissed before the callback runs; a null callback makes confirm behave
     * exactly like close.
     */
    private static void onConfirmClick(AlertDialog alertDialog, NoParamFunction function, View v) {
        alertDialog.dismiss();
        if (function != null) {
            function.run();
        }
    }
}
