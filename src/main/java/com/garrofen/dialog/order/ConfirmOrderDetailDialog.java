/*
 * Asks the user to confirm an order by typing the last four digits of a phone number. setData
 * masks the number in the content text and keeps its last four digits. The text watcher enables
 * the confirm button once four or more characters are typed. onConfirmClick compares the input
 * with the kept digits, then dismisses, tracks and hands orderNo and orderCode to the callback.
 * Views are only found in onSetupFinished, so setData relies on that setup having already run.
 */
package com.garrofen.dialog.order;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.common.FXCommonDialog;
import com.garrofen.R;
import com.garrofen.common.TextWatcherListener;
import com.garrofen.util.Function2Params;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.TraceHelper;

public class ConfirmOrderDetailDialog extends FXCommonDialog {

    private ImageView closeImage;
    private TextView contentText;
    private EditText phoneEndEdit;
    private Button confirmButton;
    private String orderNo;
    private String orderCode;
    private String phoneNumber;
    private String phoneEnd;
    /**
     * Receives orderNo and orderCode after a matching entry; when it is null a match just closes
     * the dialog.
     */
    private Function2Params<String, String> callback;

    public ConfirmOrderDetailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_to_detail_confirm;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void onSetupFinished() {
        super.onSetupFinished();
        // initViews must run before bindListeners, which attaches listeners to the views it finds.
        initViews();
        bindListeners();
    }

    private void onConfirmClick(View v) {
        String inputPhoneEnd = phoneEndEdit.getText().toString();
        // An exact string match is needed: for a number ending 5678, input 5678 passes, while 5679
        // or 567 shows the toast and keeps the dialog open. If setData rejected the number,
        // phoneEnd stays null and no input can match.
        if (TextUtils.isEmpty(inputPhoneEnd) || !inputPhoneEnd.equals(phoneEnd)) {
            ToastUtils.showShort( "请输入正确的手机号码末4位数字");
            return;
        }
        // Dismissal, tracking and the callback happen only after a match, and in this order.
        dismiss();
        TraceHelper.getInstance().trackButtonNumberVerification();
        if (callback != null) {
            callback.apply(orderNo, orderCode);
        }
    }

    private void initViews() {
        closeImage = findViewById(R.id.image_close);
        contentText = findViewById(R.id.text_content);
        phoneEndEdit = findViewById(R.id.edit_phone_end);
        confirmButton = findViewById(R.id.button_confirm);
    }

    private void bindListeners() {

        closeImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dismiss();
            }
        });

        phoneEndEdit.addTextChangedListener(new TextWatcherListener() {

            @Override
            protected void onEditableChanged(Editable s) {
                float alpha = 1.0f;
                boolean enable = true;
                // Fewer than four characters dims the button to 0.6 alpha and disables it, so
                // clicks never reach onConfirmClick; four or more restores full alpha. Before the
                // first edit the button keeps whatever state the layout gives it.
                if (phoneEndEdit.length() < 4) {
                    alpha = 0.6f;
                    enable = false;
                }
                confirmButton.setAlpha(alpha);
                confirmButton.setEnabled(enable);
            }
        });

        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    public ConfirmOrderDetailDialog setCallback(Function2Params<String, String> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The phoneNumber parameter is the one masked and checked, while realPhoneNumber is what lands
     * in the phoneNumber field. orderNo and orderCode are stored even when the number is rejected.
     */
    public ConfirmOrderDetailDialog setData(String orderId, String orderCode, String phoneNumber, String realPhoneNumber) {
        this.orderNo = orderId;
        this.orderCode = orderCode;
        this.phoneNumber = realPhoneNumber;
        // Numbers of four characters or fewer are rejected, since masking needs at least one
        // character before the last four.
        if (phoneNumber == null || phoneNumber.length() <= 4) {
            ToastUtils.showShort( "手机号码错误请重新操作");
            return this;
        }
        // The last 4 digits are kept for verification and masked in the shown text
        phoneEnd = phoneNumber.substring(phoneNumber.length() - 4);
        String phoneBefore = phoneNumber.substring(0, phoneNumber.length() - 4);
        StringBuilder contentStr = new StringBuilder();
        // Example: for 12345678, phoneBefore is 1234 and the text shows the label followed by
        // 1234****, while phoneEnd holds 5678.
        contentStr.append("用户手机号码：").append(phoneBefore).append("****");
        contentText.setText(contentStr);
        return this;
    }
}
