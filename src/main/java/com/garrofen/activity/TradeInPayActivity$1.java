package com.garrofen.activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.bean.PayMesResponseBean;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.AnimatorUtils;
import com.garrofen.util.ObjectUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the payment-info response for TradeInPayActivity.
 */
class TradeInPayActivity$1 implements Callback<IResponse<PayMesResponseBean>> {
    final TradeInPayActivity this$0;

    TradeInPayActivity$1(TradeInPayActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onFailure(@NonNull Call<IResponse<PayMesResponseBean>> call, @NonNull Throwable t) {
        // The spinner is stopped on both outcomes, after a 300 ms delay.
        AnimatorUtils.cancelAfterDelay(300L, this.this$0.refreshAnimator);
        ToastUtils.showShort("获取支付信息失败");
    }

    @Override
    public void onResponse(@NonNull Call<IResponse<PayMesResponseBean>> call, @NonNull Response<IResponse<PayMesResponseBean>> response) {
        AnimatorUtils.cancelAfterDelay(300L, this.this$0.refreshAnimator);
        IResponse<PayMesResponseBean> respond = response.body();
        // With a null body only the spinner stops and no toast is shown. On success the data goes
        // to updatePayMes, which ignores null or unchanged data.
        ObjectUtils.ifNotNull(respond, (result) -> {
            if (result.isSuccess()) {
                ToastUtils.showShort("刷新成功");
                this.this$0.updatePayMes((PayMesResponseBean)result.getData());
            } else {
                ToastUtils.showShort(result.getMsg());
            }

        });
    }
}
