package com.garrofen.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.base.BaseActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.PayMesResponseBean;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.util.AnimatorUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.GroupTradeInMes;
import com.garrofen.widget.OrderAreaProxy;

import com.garrofen.net.Retrofit.RetrofitManager;

/**
 * Payment page for the trade-in order passed in the intent. Opening it immediately fetches the
 * payment QR and the price difference.
 */
public class TradeInPayActivity extends BaseActivity {
    private static final String EXTRA_RECYCLE_EXCHANGE_INFO = "RecycleExchangeInfo";
    OrderDetailResponseBean order;
    PayMesResponseBean payMes;
    ImageView qrCodeImage;
    TextView paymentNameText;
    ObjectAnimator refreshAnimator;
    GroupTradeInMes tradeInGroup;

    /**
     * A null bean, or one equal to the current one, is ignored so the QR code is not reloaded
     * needlessly. Empty name or URL fields leave the previous text and QR in place.
     */
    final void updatePayMes(PayMesResponseBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.equals(this.payMes)) {
            return;
        }
        this.payMes = bean;
        StringUtils.ifNotEmpty(bean.getPayMethodName(), paymentNameText::setText);
        StringUtils.ifNotEmpty(bean.getPayUrl(), url -> TradeInPayActivity.this.showQrCode(url));
    }

    private void requestPayMes(OrderDetailResponseBean order) {
        OrderDetailRequestBean orderDetailRequestBean = new OrderDetailRequestBean(order.getBillNo(), "");
        RetrofitManager.getService().createRecyclePayOrder(orderDetailRequestBean)
                .enqueue(new TradeInPayActivity$1(this));
    }

    private void showQrCode(String url) {
        ViewUtil.loadQrCode(qrCodeImage, url, 200, 200, "");
    }

    private void notifyPayment(OrderDetailResponseBean bean) {
        RetrofitManager.getService().getPayStatus(new OrderDetailRequestBean(bean.getBillNo(), ""))
                .enqueue(new TradeInPayActivity$2(this));
    }

    private void requestTryTrade(OrderDetailResponseBean bean) {
        RetrofitManager.getService().tryTrade(new OrderDetailRequestBean(bean.getBillNo(), ""))
                .enqueue(new TradeInPayActivity$3(this, bean));
    }

    /**
     * show() is paired with dismiss() in TradeInPayActivity$2 on both success and failure.
     */
    private void submitPayment() {
        show();
        ObjectUtils.ifNotNull(order, this::notifyPayment);
    }

    /**
     * The status is remapped to its *_FULL variant before binding. Because the bean is changed in
     * place, this also alters the caller's order object. Each call builds a new GroupTradeInMes.
     */
    public void tradeInGroup(OrderDetailResponseBean recycleRequest) {
        ObjectUtils.ifNotNull(tradeInGroup, OrderAreaProxy::currentGroup);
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

    private void startRefreshing() {
        refreshAnimator.start();
        ObjectUtils.ifNotNull(order, this::requestPayMes);
    }

    /**
     * order stays null when the extra is missing or of another type. Every request is then skipped
     * through ifNotNull.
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
        TraceHelper.getInstance().report();
        submitPayment();
    }

    private void onBackClick(View v) {
        finish();
    }

    public static void navigate(Context context, OrderDetailResponseBean recycleExchangeReq) {
        Intent intent = new Intent(context, TradeInPayActivity.class)
                .putExtra(EXTRA_RECYCLE_EXCHANGE_INFO, recycleExchangeReq);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trade_in;
    }

    /**
     * parseIntent must come before startRefreshing and loadDifferencePrice, which read order.
     * refreshAnimator must exist before startRefreshing calls start().
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        View refreshButton = findViewById(R.id.image_refresh);

        parseIntent();

        refreshButton.setOnClickListener(this::onRefreshClick);

        qrCodeImage = findViewById(R.id.image_QRCode);
        paymentNameText = findViewById(R.id.text_payment_name);
        refreshAnimator = AnimatorUtils.createRotateAnimator(refreshButton, 1000, ViewConfiguration.getJumpTapTimeout());
        findViewById(R.id.text_refresh).setOnClickListener(this::onRefreshTextClick);
        findViewById(R.id.button_next).setOnClickListener(this::onNextClick);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        startRefreshing();

        loadDifferencePrice();
    }
}
