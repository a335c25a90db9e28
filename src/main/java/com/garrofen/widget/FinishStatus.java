/*
 * Renders the status area for a finished order. The constructor leaves only the finish section
 * visible, and bind fills in the status name and a payment reminder. bind then asks the server for
 * a verification code and tracking number for the bill, and reveals their sections when data comes
 * back. The tracking number can be changed through a bottom dialog that checks the format and
 * posts the new number. On success the shown number and its barcode are replaced. trackingView
 * keeps the last view given a tracking number so a later edit can redraw that barcode.
 */
package com.garrofen.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rxjava.rxlife.RxLife;
import com.garrofen.R;
import com.garrofen.activity.OrderActivity;
import com.garrofen.bean.CheckCodeResponse;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.RecycleExchangeInfo;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.dialog.UpdateTrackingBottomDialog;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.CopyUtil;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.OnSingleClickListener;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ToastUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

import com.garrofen.common.manager.UserSession;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rxhttp.wrapper.param.RxHttp;

/**
 * GroupOrderStatus uses this group for the complete, complete-issued and
 * incorrect-payment-information statuses.
 */
class FinishStatus extends NormalStatus {

    /**
     * Created on the first edit request and reused after that; its change listener keeps the order
     * id and text view captured on that first call.
     */
    private UpdateTrackingBottomDialog trackingDialog;

    /**
     * Set by showTrackingNumber and null until a tracking number has been shown; while null, a
     * successful edit updates the text but not the barcode.
     */
    private View trackingView;

    /**
     * The section layouts come from NormalStatus; all except finishLayout are hidden here, so a
     * section reappears only when bind later finds data for it.
     */
    public FinishStatus(WeakReference<View> widgetRef) {
        super(widgetRef);
        ViewUtil.setViewVisible(statusGroup, false);
        ViewUtil.setViewVisible(checkCodeLayout, false);
        ViewUtil.setViewVisible(trackingLayout, false);
        ViewUtil.setViewVisible(arriveLayout, false);
        ViewUtil.setViewVisible(inDoorLayout, false);
        ViewUtil.setViewVisible(remindLayout, false);
        ViewUtil.setViewVisible(otherLayout, false);
        ViewUtil.setViewVisible(finishLayout, true);
    }

    @Override
    public void bind(View view, final OrderDetailResponseBean model) {
        // The parent's bindStatus runs first, and the status text and reminder are written on top
        // of it.
        bindStatus(model);
        TextView statusText = view.findViewById(R.id.text_status);
        statusText.setText(model.getStatusName());
        TextView userPaymentReminder = view.findViewById(R.id.text_user_payment_reminder);
        // A non-null server tip takes priority; only when there is none does the recycle make-up
        // reminder get a chance to show.
        ObjectUtils.ifNullOrElse(model.getTips(), tips -> showTip(userPaymentReminder, tips), // 服务端返回的提示
                // 提示去回收补差金额
                () -> bindPaymentReminder(model, userPaymentReminder));
        String billNo = model.getBillNo();
        // Sends the bill number with an empty second argument; Retrofit on Android delivers the
        // callback on the main thread, so views are touched directly.
        RetrofitManager.getService().getVerificationCode(new OrderDetailRequestBean(billNo, "")).enqueue(new Callback<IResponse<CheckCodeResponse>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<CheckCodeResponse>> call,
                                   @NonNull Response<IResponse<CheckCodeResponse>> response) {
                IResponse<CheckCodeResponse> body = response.body();
                // A missing body or missing data leaves the check-code and tracking sections
                // hidden and shows no message.
                if (body != null && null != body.getData()) {
                    StringUtils.consumeIfNotEmpty(body.getData().getVerificationCode(), checkCode -> showCheckCode(view, checkCode));
                    // The tracking section opens whenever data arrives, even with an empty mail
                    // number, so the scan hint below still shows.
                    ViewUtil.setViewVisible(trackingLayout, true);
                    TextView textScanNumber = view.findViewById(R.id.text_scan_number);
                    // Store recycling orders get the waiting-for-courier hint, and every other fix
                    // type gets the scan prompt; TextUtils.equals also handles a null fix type.
                    if (TextUtils.equals(OrderActivity.STORE_RECYCLER_TYPE, model.getFixType())) {
                        textScanNumber.setText(R.string.ready_waiting_courier);
                    } else {
                        textScanNumber.setText(R.string.user_phone_scan_tracking_number);
                    }
                    StringUtils.consumeIfNotEmpty(body.getData().getMailNo(), postNum -> showTrackingNumber(view, model, postNum));// 物流单号不为空时显示
                }

            }

            @Override
            public void onFailure(@NonNull Call<IResponse<CheckCodeResponse>> call, @NonNull Throwable t) {
                // Only transport or parse failures reach here; a server error response with no
                // body goes to onResponse instead.
                ToastUtils.postLongToast("获取核验码失败");
            }
        });
    }

    /**
     * Reached from the edit button in showTrackingNumber, with the bill number and the text view
     * that shows the number.
     */
    final void showEditTrackingDialog(String order, TextView tvTrackingNumber) {
        if (trackingDialog == null) {
            trackingDialog = new UpdateTrackingBottomDialog(statusGroup.getContext());
            trackingDialog.setOnTrackingChangedListener(() -> {
                String newTrackingNo = trackingDialog.getTrackingNumber();
                // Accepts only 15-character numbers that start with sf in any case. For example,
                // SF1234567890123 passes, but SF12345 and JD1234567890123 fail; on failure nothing
                // is sent and the dialog stays open.
                if (newTrackingNo.length() != 15 || !newTrackingNo.toLowerCase().startsWith("sf")) {
                    ToastUtils.postToastWithGravity("请输入正确的物流单号", Gravity.CENTER);
                    return null;
                }
                // Posts the order id, the new waybill number and the signed-in user's job number;
                // the Boolean reply goes to onModifyResult and errors go to onModifyFailure.
                RxHttp.postJson("api/front/recycle/client/app-manage/order/modifyExpressNo")
                        .add("orderId", order)
                        .add("wayBillId", newTrackingNo)
                        .add("homeUserId", UserSession.getInstance().getJobNum())
                        .toObservable(Boolean.class)
                        .as(RxLife.asOnMain(tvTrackingNumber))
                        .subscribe(b -> onModifyResult(tvTrackingNumber, newTrackingNo, b), this::onModifyFailure);
                return null;
            });
        }
        trackingDialog.show();
    }

    /**
     * Only a true reply changes anything: the text, the barcode (same 662x130 size as in
     * showTrackingNumber) and the dialog; false leaves the dialog open with no message.
     */
    private void onModifyResult(TextView tvTrackingNumber, String newTrackingNo, Boolean success) {
        if (success) {
            tvTrackingNumber.setText(newTrackingNo);
            if (trackingView != null) {
                ViewUtil.loadBarcodeAsync(trackingView.findViewById(R.id.image_tracking_number), newTrackingNo, 662, 130);
            }
            trackingDialog.dismiss();
            ToastUtils.postToastWithGravity("修改成功", Gravity.CENTER);
        }
    }

    private void onModifyFailure(Throwable e) {
        // Request and parse errors land here and leave the dialog open for another try.
        ToastUtils.postToastWithGravity(e.getMessage(), Gravity.CENTER);
    }

    private void showTip(TextView textView, String tip) {
        // The reminder layout is shared with showPaymentReminder, so either path makes it visible
        // before writing text.
        ViewUtil.setViewVisible(paymentReminderLayout, true);
        textView.setText(tip);
    }

    private void showPaymentReminder(TextView textView, RecycleExchangeInfo info) {
        // The fixed reminder shows only when no make-up is recorded; otherwise the reminder layout
        // keeps the visibility it already had.
        if (!info.isMakeUp()) {
            ViewUtil.setViewVisible(paymentReminderLayout, true);
            textView.setText(R.string.user_payment_reminder);
        }
    }

    private void bindPaymentReminder(OrderDetailResponseBean model, TextView textView) {
        // With null recycle info no reminder is shown.
        ObjectUtils.ifNotNull(model.getRecycleExchangeInfo(), info -> showPaymentReminder(textView, info));
    }

    private void showCheckCode(View view, String checkCode) {
        ViewUtil.setViewVisible(checkCodeLayout, true);
        // The check-code barcode is drawn at 568x162, a different size from the 662x130 tracking
        // barcode.
        ViewUtil.loadBarcodeAsync(view.findViewById(R.id.image_check_code), checkCode, 568, 162);
        String checkCodeDisplayText = "核验码：" + checkCode;
        TextView tvCheckCode = view.findViewById(R.id.text_check_code);
        tvCheckCode.setText(checkCodeDisplayText);
        // Copies the bare code, without the label prefix shown in the text view.
        view.findViewById(R.id.button_copy_check_code).setOnClickListener(v ->
                CopyUtil.copyText(view.getContext(), checkCode));
    }

    private void showTrackingNumber(View view, OrderDetailResponseBean model, String mailNo) {
        // The copy action reads the text view at click time, so after an edit it copies the new
        // number rather than mailNo.
        view.findViewById(R.id.text_copy_tracking_number)
                .setOnClickListener(v -> CopyUtil.copyText(view.getContext(),
                        ((TextView) view.findViewById(R.id.text_tracking_number)).getText().toString()));
        trackingView = view;
        ViewUtil.loadBarcodeAsync(view.findViewById(R.id.image_tracking_number), mailNo, 662, 130);
        TextView tvTrackingNumber = view.findViewById(R.id.text_tracking_number);
        tvTrackingNumber.setText(mailNo);
        // The click passes the bill number, which becomes the orderId sent when the number is
        // changed.
        view.findViewById(R.id.tv_edit_tracking_number).setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showEditTrackingDialog(model.getBillNo(), tvTrackingNumber);
            }
        });
    }
}
