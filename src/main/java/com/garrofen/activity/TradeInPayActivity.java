/*
 * Payment step of a trade-in order passed in through the intent. On start it parses the order,
 * spins a refresh icon while fetching the payment QR code and method name, then fetches the price
 * difference. Pay info goes through updatePayMes, which ignores data equal to what is already
 * shown. The difference-price answer updates the order's amount and status before GroupTradeInMes
 * rebinds it. The next button shows a progress state, asks the server for the pay status and, on
 * success, opens OrderActivity for the same bill.
 */
package com.garrofen.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.R;
import com.garrofen.base.BaseActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.PayMesResponseBean;
import com.garrofen.bean.TryTradeResponseBean;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.AnimatorUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.GroupTradeInMes;
import com.garrofen.widget.OrderAreaProxy;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradeInPayActivity extends BaseActivity {
    private static final String EXTRA_RECYCLE_EXCHANGE_INFO = "RecycleExchangeInfo";
    /**
     * Stays null when the intent holds no usable order; every request is started through ifNotNull
     * on this field.
     */
    OrderDetailResponseBean order;
    /**
     * Last payment info applied to the views, compared with equals to skip identical refreshes.
     */
    PayMesResponseBean payMes;
    ImageView qrCodeImage;
    TextView paymentNameText;
    /**
     * Rotation on the refresh icon; startRefreshing starts it, and each pay-info response or
     * failure stops it 300 ms later.
     */
    ObjectAnimator refreshAnimator;
    /**
     * Current binder for the trade-in block; each rebind clears the old one before replacing it.
     */
    GroupTradeInMes tradeInGroup;

    /**
     * Null or equal data does nothing. The name and QR code are each applied only when non-empty,
     * so an empty field keeps whatever was shown before.
     */
    final void updatePayMes(PayMesResponseBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.equals(this.payMes)) {
            return;
        }
        this.payMes = bean;
        StringUtils.consumeIfNotEmpty(bean.getPayMethodName(), paymentNameText::setText);
        StringUtils.consumeIfNotEmpty(bean.getPayUrl(), url -> TradeInPayActivity.this.showQrCode(url));
    }

    private void requestPayMes(OrderDetailResponseBean order) {
        OrderDetailRequestBean orderDetailRequestBean = new OrderDetailRequestBean(order.getBillNo(), "");
        RetrofitManager.getService().createRecyclePayOrder(orderDetailRequestBean)
                .enqueue(new Callback<IResponse<PayMesResponseBean>>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse<PayMesResponseBean>> call, @NonNull Throwable t) {
                        // Stops the spin 300 ms after the request ends, on the failure path as
                        // well as on success.
                        AnimatorUtils.cancelAfterDelay(300L, TradeInPayActivity.this.refreshAnimator);
                        ToastUtils.showShort("获取支付信息失败");
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<PayMesResponseBean>> call, @NonNull Response<IResponse<PayMesResponseBean>> response) {
                        AnimatorUtils.cancelAfterDelay(300L, TradeInPayActivity.this.refreshAnimator);
                        IResponse<PayMesResponseBean> respond = response.body();
                        // A null body only stops the animation; no toast is shown for it.
                        ObjectUtils.ifNotNull(respond, (result) -> {
                            if (result.isSuccess()) {
                                ToastUtils.showShort("刷新成功");
                                TradeInPayActivity.this.updatePayMes(result.getData());
                            } else {
                                ToastUtils.showShort(result.getMsg());
                            }

                        });
                    }
                });
    }

    private void showQrCode(String url) {
        // The QR code for the pay URL is drawn into the image view asynchronously at 200 by 200.
        ViewUtil.loadQrCodeAsync(qrCodeImage, url, 200, 200, "");
    }

    /**
     * On success, tracks the payment button and opens OrderActivity for this bill; any other
     * outcome shows a toast and stays on this screen.
     */
    private void notifyPayment(OrderDetailResponseBean bean) {
        RetrofitManager.getService().getPayStatus(new OrderDetailRequestBean(bean.getBillNo(), ""))
                .enqueue(new Callback<IResponse<Object>>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse<Object>> call, @NonNull Throwable t) {
                        TradeInPayActivity.this.dismiss();
                        ToastUtils.showShort("通知支付信息失败");
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<Object>> call, @NonNull Response<IResponse<Object>> response) {
                        IResponse<Object> respond = response.body();
                        TradeInPayActivity.this.dismiss();
                        ObjectUtils.ifNotNull(respond, (result) -> {
                            if (result.isSuccess()) {
                                TraceHelper.getInstance().trackButtonPayment();
                                OrderActivity.navigate(TradeInPayActivity.this, TradeInPayActivity.this.order.getBillNo(), null);
                            } else {
                                ToastUtils.showShort(result.getMsg());
                            }

                        });
                    }
                });
    }

    /**
     * On success, writes the customer-to-recycle amount into the order's nested exchange info,
     * then rebuilds the trade-in block from that same updated order.
     */
    private void requestTryTrade(OrderDetailResponseBean bean) {
        RetrofitManager.getService().tryTrade(new OrderDetailRequestBean(bean.getBillNo(), ""))
                .enqueue(new Callback<IResponse<TryTradeResponseBean>>() {
                    @Override
                    public void onFailure(@NonNull Call<IResponse<TryTradeResponseBean>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("获取差价信息失败");
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<TryTradeResponseBean>> call, @NonNull Response<IResponse<TryTradeResponseBean>> response) {
                        IResponse<TryTradeResponseBean> respond = response.body();
                        ObjectUtils.ifNotNull(respond, (result) -> {
                            if (result.isSuccess()) {
                                bean.getRecycleExchangeInfo().setCustomerToRecycleAmount(result.getData().getCustomerRecycleAmount());
                                TradeInPayActivity.this.tradeInGroup(bean);
                            } else {
                                ToastUtils.showShort(result.getMsg());
                            }

                        });
                    }
                });
    }

    /**
     * show() is paired with dismiss() in notifyPayment's callback on both success and failure.
     */
    private void submitPayment() {
        show();
        ObjectUtils.ifNotNull(order, this::notifyPayment);
    }

    /**
     * Replaces the block binder and maps three statuses to their full-purchase counterparts before
     * binding, e.g. REVIEWED becomes REVIEWED_FULL_PURCHASE. Any other status is left unchanged.
     * The mapping is written into the passed order itself, not a copy.
     */
    public void tradeInGroup(OrderDetailResponseBean recycleRequest) {
        ObjectUtils.ifNotNull(tradeInGroup, OrderAreaProxy::clear);
        tradeInGroup = new GroupTradeInMes();
        if (recycleRequest.getStatusId() == OrderActivity.REVIEWED) {
            recycleRequest.setStatusId(OrderActivity.REVIEWED_FULL_PURCHASE);
        } else if (recycleRequest.getStatusId() == OrderActivity.WAIT_COME) {
            recycleRequest.setStatusId(OrderActivity.WAIT_COME_FULL);
        } else if (recycleRequest.getStatusId() == OrderActivity.WAIT_REVIEW) {
            recycleRequest.setStatusId(OrderActivity.WAIT_REVIEW_FULL_PURCHASE);
        }
        tradeInGroup.bind(findViewById(R.id.group_trade_in_mes), recycleRequest);
    }

    /**
     * The icon starts spinning even when order is null, but the pay-info request is sent only when
     * order is set.
     */
    private void startRefreshing() {
        refreshAnimator.start();
        ObjectUtils.ifNotNull(order, this::requestPayMes);
    }

    /**
     * The instanceof check covers both a missing extra and one of another type; either way order
     * stays null.
     */
    private void parseIntent() {
        if (getIntent().getSerializableExtra(EXTRA_RECYCLE_EXCHANGE_INFO) instanceof OrderDetailResponseBean) {
            this.order = (OrderDetailResponseBean)  getIntent().getSerializableExtra(EXTRA_RECYCLE_EXCHANGE_INFO);
        }
    }

    private void loadDifferencePrice() {
        ObjectUtils.ifNotNull(order, this::requestTryTrade);
    }

    private void onRefreshClick(View v) {
        startRefreshing();
    }

    private void onRefreshTextClick(View v) {
        startRefreshing();
    }

    private void onNextClick(View v) {
        // Tracks the button tap first, then starts the payment check.
        TraceHelper.getInstance().trackButtonPayment();
        submitPayment();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The order travels as a Serializable extra, matching the getSerializableExtra read in
     * parseIntent.
     */
    public static void navigate(Context context, OrderDetailResponseBean recycleExchangeReq) {
        Intent intent = new Intent(context, TradeInPayActivity.class)
                .putExtra(EXTRA_RECYCLE_EXCHANGE_INFO, recycleExchangeReq);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trade_in;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View refreshButton = findViewById(R.id.image_refresh);

        parseIntent();

        refreshButton.setOnClickListener(this::onRefreshClick);

        qrCodeImage = findViewById(R.id.image_QRCode);
        paymentNameText = findViewById(R.id.text_payment_name);
        refreshAnimator = AnimatorUtils.createRotationAnimator(refreshButton, 1000, ViewConfiguration.getJumpTapTimeout());
        findViewById(R.id.text_refresh).setOnClickListener(this::onRefreshTextClick);
        findViewById(R.id.button_next).setOnClickListener(this::onNextClick);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        startRefreshing();

        loadDifferencePrice();
    }
}
