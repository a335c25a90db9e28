package com.garrofen.activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.TryTradeResponseBean;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ObjectUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Price-difference callback. bean is the order captured when the request was made.
 */
class TradeInPayActivity$3 implements Callback<IResponse<TryTradeResponseBean>> {
    final TradeInPayActivity this$0;
    final OrderDetailResponseBean bean;

    TradeInPayActivity$3(TradeInPayActivity activity, OrderDetailResponseBean bean) {
        this.this$0 = activity;
        this.bean = bean;
    }

    @Override
    public void onFailure(@NonNull Call<IResponse<TryTradeResponseBean>> call, @NonNull Throwable t) {
        ToastUtils.showShort("获取差价信息失败");
    }

    @Override
    public void onResponse(@NonNull Call<IResponse<TryTradeResponseBean>> call, @NonNull Response<IResponse<TryTradeResponseBean>> response) {
        IResponse<TryTradeResponseBean> respond = response.body();
        ObjectUtils.ifNotNull(respond, (result) -> {
            if (result.isSuccess()) {
                // The recycle amount is written into the order bean before the trade-in group is
                // bound, so the group shows the new amount. On failure the group is never bound.
                this.bean.getRecycleExchangeInfo().setCustomerToRecycleAmount(((TryTradeResponseBean)result.getData()).getCustomerRecycleAmount());
                this.this$0.tradeInGroup(this.bean);
            } else {
                ToastUtils.showShort(result.getMsg());
            }

        });
    }
}
