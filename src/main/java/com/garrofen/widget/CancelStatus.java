/*
 * Status section for a cancelled order that also fetches a verification code. The constructor
 * leaves only the status group and the hint visible. bind fills the status, phone and address and
 * calls bindDetail, then enqueues a Retrofit request keyed by the bill number. On a usable
 * response, the callback reveals the check-code group, draws a barcode, sets the label and wires a
 * copy button. A failed request only shows a long toast.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrofen.R;
import com.garrofen.bean.CheckCodeResponse;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.CopyUtil;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ToastUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 已取消状态：请求并显示核验码
 */
class CancelStatus extends NormalStatus {

    public CancelStatus(WeakReference<View> contentViewRef) {
        super(contentViewRef);

        ViewUtil.setViewVisible(groupTop, false);
        ViewUtil.setViewVisible(checkCodeGroup, false);
        ViewUtil.setViewVisible(extraView, false);
        ViewUtil.setViewVisible(detailView, false);
        ViewUtil.setViewVisible(contentView, false);

        ViewUtil.setViewVisible(statusGroup, true);
        ViewUtil.setViewVisible(footerView, false);
        ViewUtil.setViewVisible(buttonView, false);
        ViewUtil.setViewVisible(hintView, true);

    }

    @Override
    public void bind(View content, OrderDetailResponseBean order) {
        TextView statusText = content.findViewById(R.id.text_status);
        statusText.setText(order.getStatusName());

        TextView userPhone = content.findViewById(R.id.text_user_phone);
        userPhone.setText(order.getCustomerPhone());

        TextView detailAddress = content.findViewById(R.id.text_user_address);
        detailAddress.setText(order.getDetailAddress());

        bindDetail(order);

        // The request sends the bill number and an empty second argument. enqueue returns at once,
        // so the check-code group stays hidden, as set in the constructor, until the callback
        // shows it.
        RetrofitManager.getService().getVerificationCode(
                new OrderDetailRequestBean(order.getBillNo(), "")).enqueue(new Callback<IResponse<CheckCodeResponse>>() {

            @Override
            public void onResponse(@NonNull Call<IResponse<CheckCodeResponse>> call, @NonNull Response<IResponse<CheckCodeResponse>> response) {
                // Both the body and its data must be non-null before the code is handed to
                // StringUtils.consumeIfNotEmpty with showCheckCode as the consumer; otherwise the
                // response leaves the view unchanged.
                if (response.body() != null && response.body().getData() != null) {
                    StringUtils.consumeIfNotEmpty(
                            response.body().getData().getVerificationCode(),
                            checkCode -> showCheckCode(content, checkCode)
                    );
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<CheckCodeResponse>> call, @NonNull Throwable t) {
                // On failure the check-code group stays hidden and no retry is made.
                ToastUtils.postLongToast("获取核验码失败");
            }

            private void showCheckCode(View content, String checkCode) {
                ViewUtil.setViewVisible(checkCodeGroup, true);
                // ViewUtil.loadBarcodeAsync receives the image view, the code and the fixed
                // arguments 568 and 162.
                ViewUtil.loadBarcodeAsync(content.findViewById(R.id.image_check_code), checkCode, 568, 162);

                TextView textCode = content.findViewById(R.id.text_check_code);
                StringBuilder checkCodeTextSb = new StringBuilder();
                // The label is the prefix followed by the code; for example, code 1234 shows
                // 核验码：1234.
                checkCodeTextSb.append("核验码：").append(checkCode);
                textCode.setText(checkCodeTextSb);

                // The copy button copies the raw code, not the label text.
                content.findViewById(R.id.button_copy_check_code).setOnClickListener(v -> copyCode(content, checkCode, v));
            }

            private void copyCode(View content, String checkCode, View v) {
                CopyUtil.copyText(content.getContext(), checkCode);
            }
        });
    }
}
