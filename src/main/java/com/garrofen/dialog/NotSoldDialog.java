/*
 * Asks the user to confirm not selling, using the shared sync-success layout with its content set
 * to the not-sold question. Confirming posts a sticky CancelOrderEvent and closes. The close icon
 * or a touch outside closes without posting any event.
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
import com.garrofen.bean.event.CancelOrderEvent;

import org.greenrobot.eventbus.EventBus;

public class NotSoldDialog {
    public void show(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        // Only the content text is replaced below; the note and button label keep whatever the
        // shared layout defines.
        window.setContentView(R.layout.dialog_sync_success);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.findViewById(R.id.image_close).setOnClickListener(v -> NotSoldDialog.closeDialog(alertDialog, v));
        TextView text_content = window.findViewById(R.id.text_content);
        text_content.setText(R.string.not_sold_sure);
        window.findViewById(R.id.button_confirm).setOnClickListener(v -> NotSoldDialog.onConfirmClick(alertDialog, v));
    }

    private static void closeDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    private static void onConfirmClick(AlertDialog alertDialog, View v) {
        // The event is posted before dismiss and is sticky, so a subscriber that registers after
        // this click still gets the latest CancelOrderEvent.
        EventBus.getDefault().postSticky(new CancelOrderEvent());
        alertDialog.dismiss();
    }
}
