package com.garrofen.activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.TraceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the payment notification. The progress started by submitPayment is dismissed before the
 * body is inspected, so it closes on every path.
 */
class TradeInPayActivity$2 implements Callback<IResponse<Object>> {
    final TradeInPayActivity this$0;

    TradeInPayActivity$2(TradeInPayActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onFailure(@NonNull Call<IResponse<Object>> call, @NonNull Throwable t) {
        this.this$0.dismiss();
        ToastUtils.showShort("通知支付信息失败");
    }

    @Override
    public void onResponse(@NonNull Call<IResponse<Object>> call, @NonNull Response<IResponse<Object>> response) {
        IResponse<Object> respond = response.body();
        this.this$0.dismiss();
        ObjectUtils.ifNotNull(respond, (result) -> {
            if (result.isSuccess()) {
                TraceHelper.getInstance().report();
                // order is non-null here because notifyPayment is only reached through
                // ifNotNull(order).
                OrderActivity.navigate(this.this$0, this.this$0.order.getBillNo(), null);
            } else {
                ToastUtils.showShort(result.getMsg());
            }

        });
    }
}
