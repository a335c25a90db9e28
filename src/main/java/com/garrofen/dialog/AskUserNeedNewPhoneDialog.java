/*
 * Shows a full-screen prompt that asks whether the user needs a new phone, and turns the answer
 * into a purchase decision. Each show call builds a fresh AlertDialog, sets its layout, and wires
 * three views to static handlers that receive the dialog. Choosing need posts a sticky
 * PurChaseEvent with buyOk. Choosing no need closes this prompt and opens a TitleTipDialog that
 * carries a buyCancel event, with a callback that relabels its button through
 * TitleTipDialog.updateCountdownButton.
 */
package com.garrofen.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.garrofen.R;
import com.garrofen.bean.event.PurChaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 询问用户是否需要新机的弹窗
 */
public class AskUserNeedNewPhoneDialog {
    public void show(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AttendanceDialog)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window content is set, because the AlertDialog installs
        // its own content when first shown; calling setContentView afterwards replaces that
        // content.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_ask_user_new_phone);
        window.setGravity(Gravity.CENTER);
        // MATCH_PARENT on both axes makes the window cover the screen, and the gravity keeps the
        // content centered.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View image_close = window.findViewById(R.id.image_close);
        View buttonNoNeed = window.findViewById(R.id.button_no_need);
        View buttonNeed = window.findViewById(R.id.button_need);
        image_close.setOnClickListener(v -> AskUserNeedNewPhoneDialog.dismissDialog(alertDialog, v));
        buttonNoNeed.setOnClickListener(v -> AskUserNeedNewPhoneDialog.onNoNeedClick(alertDialog, v));
        buttonNeed.setOnClickListener(v -> AskUserNeedNewPhoneDialog.onNeedClick(alertDialog, v));
    }

    private static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * The callback handed to TitleTipDialog relabels the given button with the return-confirm
     * string and passes the remaining time and the thread through unchanged.
     */
    private static void onTitleTipConfirm(Button button, Integer time, Thread thread) {
        TitleTipDialog.updateCountdownButton(button.getResources().getString(R.string.sure_new_phone_return), time, button, thread);
    }

    private static void onNoNeedClick(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        // The prompt is dismissed first, then the follow-up confirmation opens with a
        // recycleCancel plus buyCancel event; that event is handed to the dialog, not posted here.
        TitleTipDialog dialog = new TitleTipDialog(true, v.getResources().getString(R.string.before_new_phone_return_confirm), v.getResources().getString(R.string.new_phone_mes), new PurChaseEvent(PurChaseEvent.recycleCancel, PurChaseEvent.buyCancel), AskUserNeedNewPhoneDialog::onTitleTipConfirm);
        dialog.show(v.getContext());
    }

    private static void onNeedClick(AlertDialog alertDialog, View v) {
        // A sticky post keeps the latest event on the bus, so a subscriber that registers later
        // still receives the buyOk decision.
        EventBus.getDefault().postSticky(new PurChaseEvent(PurChaseEvent.recycleCancel, PurChaseEvent.buyOk));
        alertDialog.dismiss();
    }
}
