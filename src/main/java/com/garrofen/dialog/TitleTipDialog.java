/*
 * Shows a full-screen AlertDialog with a note, a content text, a close image and a confirm button.
 * Confirming posts the stored event to EventBus as a sticky event and then dismisses. With
 * showCountdown set, the confirm button starts disabled and dimmed while a background thread runs
 * a CountdownRunnable that calls CountFunction. CountFunction moves to the main thread and hands
 * the button, a tick count and the thread to the caller's callback, which can use
 * updateCountdownButton to label the seconds and re-enable the button. Every dismissal path ends
 * in dismissDialog, which drops the button reference and interrupts the countdown thread.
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garrofen.R;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.util.CountdownRunnable;
import com.garrofen.util.Function;
import com.garrofen.util.Function3Params;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 标题和提示dialog
 */
public class TitleTipDialog {

    private final String note;
    private final String content;
    private final boolean showCountdown;
    /**
     * Kept so dismissDialog and updateCountdownButton can interrupt the countdown; stays null when
     * showCountdown is false.
     */
    private Thread countdownThread;
    private Button confirmButton;
    /**
     * Receives each tick on the main thread; when null, ticks are still computed but nothing is
     * dispatched.
     */
    private final Function3Params<Button, Integer, Thread> callback;
    private final Object event;

    public TitleTipDialog(
            Boolean showCountdown,
            String note,
            String content,
            Object event,
            @Nullable Function3Params<Button, Integer, Thread> callback) {
        // showCountdown is a Boolean unboxed here, so passing null throws NullPointerException.
        this.showCountdown = showCountdown;
        this.note = note;
        this.content = content;
        this.callback = callback;
        this.event = event;
    }


    /**
     * Example: originalText "OK" with count 5 shows "OK (5s)"; at count 0 or below the plain text
     * returns, the button becomes fully opaque and enabled, and the thread, if given, is
     * interrupted.
     */
    public static void updateCountdownButton(String originalText, int count, Button confirmButton, Thread countdownThread) {
        if (count > 0) {
            final String countdownText = " (" + count + "s)";
            confirmButton.setText(originalText + countdownText);
        } else {
            confirmButton.setText(originalText);
            confirmButton.setAlpha(1.0f);
            confirmButton.setEnabled(true);
            ObjectUtils.ifNotNull(countdownThread, Thread::interrupt);
        }
    }

    public void show(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AttendanceDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // Outside taps also dismiss, so this listener makes sure the countdown thread is
        // interrupted whatever closed the dialog.
        dialog.setOnDismissListener(d -> dismissDialog(dialog));
        if (!dialog.isShowing()) {
            dialog.show();
        }

        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_title_tip);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 关闭
        window.findViewById(R.id.image_close).setOnClickListener(view -> onCancelClick(dialog, view));

        // 标题
        ((TextView) window.findViewById(R.id.text_note)).setText(StringUtils.defaultIfEmpty(note, ""));

        // 内容
        ((TextView) window.findViewById(R.id.text_content)).setText(StringUtils.defaultIfEmpty(content, ""));

        //添加按钮
        confirmButton = window.findViewById(R.id.button_confirm);

        // 启动倒计时
        if (showCountdown) {
            // Stays disabled at 0.6 alpha until a callback re-enables it, for example through
            // updateCountdownButton at count 0.
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.6f);
            CountFunction countFunction = new CountFunction();
            //初始化倒计时
            countdownThread = new Thread(new CountdownRunnable(countFunction, 1000));
            countdownThread.start();
        }

        // Disabled views receive no clicks, so a tap during the countdown does nothing.
        confirmButton.setOnClickListener(view -> onConfirmClick(dialog, view));
    }


    private void onCancelClick(AlertDialog dialog, View v) {
        dismissDialog(dialog);
    }

    private void onConfirmClick(AlertDialog dialog, View v) {
        // Posted sticky so subscribers that register after the dialog has closed still receive the
        // event.
        EventBus.getDefault().postSticky(event);
        dismissDialog(dialog);
    }

    private void dismissDialog(AlertDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // After this, ticks still arriving from the thread pass a null button to the callback.
        confirmButton = null;
        ObjectUtils.ifNotNull(countdownThread, Thread::interrupt);
    }

    class CountFunction implements Function<Integer> {

        private void dispatchTick(int count, Function3Params t) {
            // Reads confirmButton and countdownThread at tick time, not when the countdown
            // started.
            t.apply(confirmButton, count, countdownThread);
        }

        private void onTick(Integer millisUntilFinished) {
            // Maps the incoming value onto 8..0: 0 gives 8, 3 gives 5, 8 gives 0, and 9 wraps back
            // to 8.
            final int count = 8 - millisUntilFinished % 9;
            ObjectUtils.ifNotNull(callback, t -> {
                dispatchTick(count, t);
            });
        }


        /**
         * 回调函数
         */
        @Override
        public void apply(Integer millisUntilFinished) {
            // onTick runs on the main thread through the application's main executor, not on the
            // thread that calls apply.
            ContextCompat.getMainExecutor(FXCommonConfig.getInstance().getApplication()).execute(() -> {
                        onTick(millisUntilFinished);
                    }
            );
        }
    }
}
