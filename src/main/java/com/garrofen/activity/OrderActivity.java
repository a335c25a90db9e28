/*
 * Shows one order's detail screen and lets staff act on it. initView reads the order id and
 * employee id that navigate put in the intent. It creates an OrderControlImp that holds this
 * activity through a WeakReference, and calls its onResume to load the page. The public methods
 * that take an OrderDetailResponseBean each redraw one screen area, and the ones backed by
 * OrderAreaProxy objects clear the previous instance before binding a new one. A background
 * countdown thread runs only while the order waits for review; it posts ticks to the main thread,
 * and every tenth tick triggers a review refresh. onResume starts the countdown, onPause stops it,
 * and onDestroy releases the controller, each area object, the thread and the photo view.
 */
package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.base.BaseTakePhotoActivity;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.event.ReviewRefreshEvent;
import com.garrofen.bean.request.ReviewInfoItemBean;
import com.garrofen.business.order.bean.ChannelType;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.ext.StringExtKtKt;
import com.garrofen.control.NormalTakePhoto;
import com.garrofen.control.order.OrderControl;
import com.garrofen.control.order.OrderControlImp;
import com.garrofen.dialog.PhoneModelSyncDialog;
import com.garrofen.dialog.ReturnPhoneDialog;
import com.garrofen.dialog.SyncSuccessDialog;
import com.garrofen.util.CountdownRunnable;
import com.garrofen.util.Function;
import com.garrofen.util.NoParamFunction;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.util.UpdateHelper;
import com.garrofen.util.ViewUtil;
import com.garrofen.widget.CheckResultGroup;
import com.garrofen.widget.GroupBottom;
import com.garrofen.widget.GroupMes;
import com.garrofen.widget.GroupOrderMes;
import com.garrofen.widget.GroupOrderStatus;
import com.garrofen.widget.GroupTradeInMes;
import com.garrofen.widget.OrderAreaProxy;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 详情页
 */
public class OrderActivity extends BaseTakePhotoActivity {
    /**
     * These public codes are compared with the status id from OrderDetailResponseBean, and
     * SYNC_FINISH also with the per-bill status kept by SharedPreManager; they are not final, so
     * any code can reassign them.
     */
    public static int WAIT_MONEY = 10;
    //维修完成
    public static int COMPLETE = 12;
    public static String IN_DOOR_RECYCLER_TYPE = "11";
    public static String STORE_RECYCLER_TYPE = "16";
    //换新方式 （1：品牌方）
    public static int PARTNER_HONOR = 1;
    //换新方式 （联通）
    public static int PARTNER_UNICOM;
    //查验完成(手机换新)
    public static int REVIEWED = 6;
    // 查验完成(全额购机)
    public static int REVIEWED_FULL_PURCHASE = 1031;
    //待收货（手机换新）
    public static int WAIT_COME = 3;
    //待查验(手机换新)
    public static int WAIT_REVIEW = 5;
    //待查验(全额购机)
    public static int WAIT_REVIEW_FULL_PURCHASE = 1021;
    //取消
    public static int CANCEL = 2;
    public static int COMPLETE_ISSUED = 100;
    public static String TRADE_IN_TYPE = "15";
    public static int RESET_SYSTEM = 8;
    public static int WAIT_OPERATOR_MAKE_UP = 7;
    public static int RETURN = 104;
    //资料不齐全，退机
    public static int FAIL_INCORRECT_PAYMENT_INFORMATION = 11;
    //还机成功同步IMEI
    public static int AFTER_SYNC = 1072;
    //还机完成结束
    public static int SYNC_FINISH = 1073;
    //机器替换之后返回
    public static int AFTER_SCAN = 1071;

    //机器待收货 全额购机
    public static int WAIT_COME_FULL = 1074;


    private static final String TAG = "OrderActivity";

    /**
     * navigate and initView share these keys; if one side is renamed, initView reads null and only
     * shows the missing-order toast.
     */
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_ENCODE_EMPLOYEE = "encode_employee";

    /**
     * This stays null when the intent carries no order id, which is why the lifecycle methods and
     * startCountdown check it before use.
     */
    OrderControl orderControl;
    GroupBottom groupBottom;
    GroupMes groupMes;
    GroupOrderStatus groupOrderStatus;
    GroupOrderMes groupOrderMes;
    GroupTradeInMes groupTradeInMes;
    PhoneModelSyncDialog phoneModelSyncDialog;
    /**
     * This is non-null only between startCountdown and stopCountdown; startCountdown tests it for
     * null so that calls from both onResume and initRefreshGroup do not launch a second thread.
     */
    Thread countdownThread;

    /**
     * showTakePhotoGroup creates this view; until then it is null, so onKeyDown and onDestroy test
     * it before use.
     */
    PostPhoneBitmapView postPhoneBitmapView;

    /**
     * employeeId may be null; it is stored as given and later passed unchanged to OrderControlImp.
     */
    public static void navigate(Context context, String orderId, @Nullable String employeeId) {
        context.startActivity(new Intent(context, OrderActivity.class)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_ENCODE_EMPLOYEE, employeeId)
        );
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        String employeeId = getIntent().getStringExtra(EXTRA_ENCODE_EMPLOYEE);
        // An empty or missing order id leaves orderControl null, so the page never loads, the
        // countdown never starts, and only the toast appears.
        if (!TextUtils.isEmpty(orderId)) {
            orderControl = new OrderControlImp(new WeakReference<>(OrderActivity.this), orderId, employeeId);
            //进行页面拉取初始化
            orderControl.onResume();
        } else {
            ToastUtils.showShort("未接收到订单号，请退出重试");
        }
        //检查版本更新
        checkUpdate();
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        UpdateHelper.getInstance().checkUpdate();
    }

    public void intiTitle() {
        TextView title = findViewById(R.id.titleText);
        title.setText(getText(R.string.order_detail));
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * showLoading and goneLoading always give the spinner and the center container opposite
     * visibility.
     */
    public void showLoading() {
        ViewUtil.setViewVisible(findViewById(R.id.loading), Boolean.TRUE);
        ViewUtil.setViewVisible(findViewById(R.id.center_container), Boolean.FALSE);
    }

    public void goneLoading() {
        ViewUtil.setViewVisible(findViewById(R.id.loading), Boolean.FALSE);
        ViewUtil.setViewVisible(findViewById(R.id.center_container), Boolean.TRUE);
    }


    public void bottomGroup(OrderDetailResponseBean bean) {
        // The previous GroupBottom is cleared before a new one is bound to the same view;
        // mesGroup, orderMesGroup, tradeInGroup and initOrderStatusGroup repeat this pattern.
        ObjectUtils.ifNotNull(groupBottom, OrderAreaProxy::clear);
        groupBottom = new GroupBottom();
        groupBottom.bind(findViewById(R.id.group_bottom), bean);
    }

    public void imei(OrderDetailResponseBean bean) {
        TextView imeiText = findViewById(R.id.text_imei);
        // The text is set even when the line stays hidden.
        imeiText.setText("IMEI  " + StringUtils.defaultIfEmpty(bean.getImei(), ""));
        //展示imei的方式
        boolean imeiVisible = bean.getStatusId() == OrderActivity.WAIT_COME ||
                OrderActivity.WAIT_REVIEW == bean.getStatusId() ||
                OrderActivity.WAIT_REVIEW_FULL_PURCHASE == bean.getStatusId() ||
                OrderActivity.REVIEWED == bean.getStatusId() ||
                OrderActivity.REVIEWED_FULL_PURCHASE == bean.getStatusId() ||
                OrderActivity.WAIT_OPERATOR_MAKE_UP == bean.getStatusId() || bean.isRecordStatus();
        // Both conditions must hold. For example, a REVIEWED order (status 6) with an empty IMEI
        // stays hidden, and a CANCEL order (status 2) that has an IMEI is shown only when
        // isRecordStatus is true.
        ViewUtil.setViewVisible(imeiText, imeiVisible && ObjectUtils.isNotEmpty(bean.getImei()));
    }

    public void mesGroup(OrderDetailResponseBean bean) {
        ObjectUtils.ifNotNull(groupMes, OrderAreaProxy::clear);
        groupMes = new GroupMes();
        groupMes.bind(findViewById(R.id.group_mes), bean);
    }

    public void operatorGroup(OrderDetailResponseBean bean) {
        boolean confirmBuy = bean.isConfirmBuy();
        // 天猫渠道已确认购买，或订单已取消、完成、失败时，不显示辅助操作员信息
        boolean showMakeUp = !(StringExtKtKt.parseChannelType(bean.getBusinessType()) == ChannelType.TM && confirmBuy)
                && bean.getStatusId() != OrderActivity.CANCEL
                && bean.getStatusId() != OrderActivity.COMPLETE
                && bean.getStatusId() != OrderActivity.FAIL_INCORRECT_PAYMENT_INFORMATION;
        final View operatorView = findViewById(R.id.group_operator);
        ViewUtil.setViewVisible(operatorView, showMakeUp);
        if (showMakeUp) {
            TextView phoneText = findViewById(R.id.text_assist_operator_phone);
            TextView operatorText = findViewById(R.id.text_assist_operator);
            StringUtils.consumeIfNotEmpty(bean.getAuxiliaryOperatorPhone(), phoneText::setText);
            StringUtils.consumeIfNotEmpty(bean.getAuxiliaryOperator(), operatorText::setText);
            // The listener reads the phone label at click time, so it dials whatever text the view
            // holds at that moment.
            phoneText.setOnClickListener(view -> dialPhone(phoneText, view));
        }
    }

    public void orderMesGroup(OrderDetailResponseBean bean) {
        ObjectUtils.ifNotNull(groupOrderMes, OrderAreaProxy::clear);
        groupOrderMes = new GroupOrderMes();
        groupOrderMes.bind(findViewById(R.id.group_orderMes), bean);
    }

    private void dialPhone(TextView phoneText, View view1) {
        // An empty label shows an error toast instead of opening the dialer; ACTION_DIAL only
        // fills in the number and does not place the call.
        if (!TextUtils.isEmpty(phoneText.getText())) {
            startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phoneText.getText())));
        } else {
            ToastUtils.showShort("电话号码错误！");
        }
    }

    public void reInspectGroup(OrderDetailResponseBean bean) {
        //重新查验信息
        boolean visible = bean.getStatusId() == OrderActivity.WAIT_COME && SharedPreManager.getStatus(this, bean.getBillNo()) == OrderActivity.SYNC_FINISH;
        // The re-inspect area appears only when the server status is WAIT_COME (3) and the status
        // saved in SharedPreManager for this bill number is SYNC_FINISH (1073).
        final View reInspectView = findViewById(R.id.group_reInspect);
        ViewUtil.setViewVisible(reInspectView, visible);
        if (visible) {
            // A tap opens ChoiceSystemActivity with this bean's bill number, fix type, guide URL
            // and brand description.
            findViewById(R.id.view_re).setOnClickListener(v -> navigateChoiceSystem(bean, v));
        }
    }

    public void resultGroup(OrderDetailResponseBean bean, List<ReviewInfoItemBean> resultsBean) {
        // The area is hidden for a null bean or for any status other than REVIEWED (6) or
        // WAIT_OPERATOR_MAKE_UP (7); REVIEWED_FULL_PURCHASE (1031) is not in this check, so its
        // results stay hidden.
        if (bean == null || (bean.getStatusId() != OrderActivity.REVIEWED && bean.getStatusId() != OrderActivity.WAIT_OPERATOR_MAKE_UP)) {
            ViewUtil.setViewVisible(findViewById(R.id.group_result), Boolean.FALSE);
        } else {
            // Even with a matching status, an empty result list keeps the area hidden and nothing
            // is bound.
            ViewUtil.setViewVisible(findViewById(R.id.group_result), ObjectUtils.isNotEmpty(resultsBean));
            if (ObjectUtils.isNotEmpty(resultsBean)) {
                // A new CheckResultGroup is built on every call, and it holds the container only
                // through a WeakReference.
                CheckResultGroup checkResultGroup = new CheckResultGroup(new WeakReference<>(findViewById(R.id.group_result)));
                checkResultGroup.bindResults(resultsBean);
            }
        }
    }

    public void tradeInGroup(OrderDetailResponseBean bean) {
        // A null bean returns before the old GroupTradeInMes is cleared, so the area keeps its
        // previous content and visibility.
        if (bean == null) return;
        ObjectUtils.ifNotNull(groupTradeInMes, OrderAreaProxy::clear);
        // A fresh object replaces the old one even when the order is not a trade-in, but it is
        // bound only when isTradeIn is true.
        groupTradeInMes = new GroupTradeInMes();
        final View tradeInGroup = findViewById(R.id.group_trade_in_mes);
        ViewUtil.setViewVisible(tradeInGroup, bean.isTradeIn());
        if (bean.isTradeIn()) {
            groupTradeInMes.bind(tradeInGroup, bean);
        }
    }

    public void initOrderStatusGroup(OrderDetailResponseBean bean) {
        ObjectUtils.ifNotNull(groupOrderStatus, OrderAreaProxy::clear);
        groupOrderStatus = new GroupOrderStatus();
        groupOrderStatus.bind(findViewById(R.id.group_orderStatus), bean);
    }

    /**
     * @param changed 是否显示刷新区域，显示时开启倒计时
     */
    public void initRefreshGroup(boolean changed) {
        ViewUtil.setViewVisible(findViewById(R.id.group_refresh), changed);
        if (changed) {
            startCountdown();
        }
    }

    /**
     * 开启倒计时刷新
     */
    public void startCountdown() {
        // All four conditions must hold: no thread is running yet, a controller exists, the
        // controller is not recording, and its status is WAIT_REVIEW (5). Otherwise the call does
        // nothing.
        if (countdownThread == null && orderControl != null && !orderControl.isRecording() && orderControl.getStatusId() == OrderActivity.WAIT_REVIEW) {
            timeDownStart();
            CountdownFunction countdownFunction = new CountdownFunction();
            // CountdownRunnable receives the function along with 1000L, and the new thread runs
            // that runnable rather than any view code directly.
            CountdownRunnable countdownRunnable = new CountdownRunnable(countdownFunction, 1000L);
            countdownThread = new Thread(countdownRunnable);
            countdownThread.start();
        }
    }

    /**
     * 倒计时回调，每10秒触发一次查验刷新
     */
    class CountdownFunction implements Function<Integer> {

        @Override
        public void apply(Integer index) {
            Logger.d("倒计时：" + index);
            // apply is invoked by CountdownRunnable, not by the main thread. Button updates and
            // the refresh are posted to the main executor.
            Executor executor = ContextCompat.getMainExecutor(OrderActivity.this);
            // Posting is needed because Android views may only be touched from the main thread;
            // calling updateButtonText here would update the button from the countdown thread.
            executor.execute(() -> updateButtonText(index));
        }

        private void updateButtonText(Integer index) {
            Button refresh = findViewById(R.id.button_refresh);
            // Each tick maps onto a repeating 9-to-0 countdown: index 0 shows 9, index 9 shows 0
            // and refreshes, and index 10 shows 9 again. A refresh therefore fires at indexes 9,
            // 19, 29 and so on.
            int second = 9 - index % 10;// 0~9
            refresh.setText(second + getString(R.string.seconds_refresh));
            if (second == 0) {
                //倒数计时结束，进行刷新
                orderControl.reviewRefresh(new ReviewRefreshEvent());
            }
        }
    }

    /**
     * 停止刷新
     */
    public void stopCountdown() {
        // Clearing the reference after the interrupt lets the next startCountdown, for example
        // from onResume, create a fresh thread.
        if (countdownThread != null && !countdownThread.isInterrupted()) {
            timeDownComplete();
            countdownThread.interrupt();//停止线程
            countdownThread = null;
        }
    }

    /**
     * 通知停止了
     */
    public void timeDownComplete() {
        ViewUtil.setViewVisible(findViewById(R.id.button_refresh), Boolean.FALSE);
    }

    /**
     * 通知开始
     */
    public void timeDownStart() {
        ViewUtil.setViewVisible(findViewById(R.id.button_refresh), Boolean.TRUE);
    }

    public void traceOpen() {
        TraceHelper.getInstance().trackOpenDetail();
    }

    public void goneTakePhotoGroup() {
        ViewUtil.setViewVisible(findViewById(R.id.group_take_phone), Boolean.FALSE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reload goes through the existing controller, which keeps the order id it was created
        // with; the new intent's extras are not read here.
        if (orderControl != null) {
            orderControl.reset();
            orderControl.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume records an open-detail trace event and tries to restart the countdown that
        // onPause ended.
        traceOpen();
        startCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCountdown();
    }

    public void showSyncDialog(String displayName, String modelId, NoParamFunction syncCall) {
        // Each call replaces the stored dialog, so dismissSyncDialog closes only the most recently
        // shown one.
        phoneModelSyncDialog = new PhoneModelSyncDialog(syncCall);
        phoneModelSyncDialog.show(this, displayName, modelId);
    }

    public void dismissSyncDialog() {
        if (phoneModelSyncDialog != null) {
            phoneModelSyncDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderControl != null) {
            orderControl.onDestroy();
        }
        // Every area object is cleared here, not only the controller, because each one was bound
        // to views of this activity.
        ObjectUtils.ifNotNull(groupBottom, OrderAreaProxy::clear);
        ObjectUtils.ifNotNull(groupMes, OrderAreaProxy::clear);
        ObjectUtils.ifNotNull(groupOrderStatus, OrderAreaProxy::clear);
        ObjectUtils.ifNotNull(groupOrderMes, OrderAreaProxy::clear);
        ObjectUtils.ifNotNull(groupTradeInMes, OrderAreaProxy::clear);
        ObjectUtils.ifNotNull(countdownThread, Thread::interrupt);
        ObjectUtils.ifNotNull(postPhoneBitmapView, PostPhoneBitmapView::onDestroy);
        postPhoneBitmapView = null;
    }

    public void showTakePhotoGroup() {
        ViewUtil.setViewVisible(findViewById(R.id.group_take_phone), Boolean.TRUE);
        // Any earlier photo view is destroyed before a new one is created, so only one is bound to
        // the root view at a time.
        ObjectUtils.ifNotNull(postPhoneBitmapView, PostPhoneBitmapView::onDestroy);
        postPhoneBitmapView = null;
        postPhoneBitmapView = new PostPhoneBitmapView(this);
        // NormalTakePhoto.extraData must already be set, for example by
        // PostPhoneBitmapActivity.navigatePostPhone, because its status initializes the presenter.
        postPhoneBitmapView.initPresenter(NormalTakePhoto.extraData.getStatus());
        postPhoneBitmapView.bindViews(findViewById(R.id.root));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回按钮处理
            if (postPhoneBitmapView != null && postPhoneBitmapView.previewShowing) {
                postPhoneBitmapView.refreshPhotoList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSyncSuccessDialog() {
        SyncSuccessDialog syncSuccessDialog = new SyncSuccessDialog();
        syncSuccessDialog.show(this);
    }

    /**
     * The method is static and takes its context from the clicked view, not from the activity.
     */
    private static void navigateChoiceSystem(OrderDetailResponseBean bean, View v) {
        ChoiceSystemActivity.navigate(v.getContext(),
                bean.getBillNo(),
                bean.getFixType(),
                bean.getGuideUrl(),
                bean.getBrandDesc());
    }

    public void showReturnDialog(NoParamFunction call) {
        new ReturnPhoneDialog(call).show(this);
    }

}
