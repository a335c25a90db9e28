/*
 * Drives an order screen by loading the order's detail, its scan (quality-check) data and its
 * review results over Retrofit, then pushing them into a weakly held OrderActivity. The
 * constructor registers the instance on the default EventBus, so UI actions arrive as events
 * (bargain, cancel, trade-in, confirm recycle, recycle old only, refresh, review refresh, return
 * phone). Each event enqueues one request, and most success paths call loadOrderDetail to redraw
 * the screen. The state shared across callbacks is orderDetail, qrResponse, syncDone and
 * reviewItems, plus a per-order status and unique code held in SharedPreManager and keyed by order
 * id or bill number. Both loadOrderDetail and fetchScanQrCode call checkSyncModel, so the model
 * check runs once both results are present, whichever arrives first; it leads to syncQualityInfo,
 * which forces syncIfNeeded.
 */
package com.garrofen.control.order;

import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.orhanobut.logger.Logger;
import com.garrofen.activity.OrderActivity;
import com.garrofen.activity.TradeInPayActivity;
import com.garrofen.base.BaseActivity;
import com.garrofen.bean.ExtraData;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.QrResponseBean;
import com.garrofen.bean.RecycleExchangeInfo;
import com.garrofen.bean.RefundResponse;
import com.garrofen.bean.TryTradeResponseBean;
import com.garrofen.bean.event.BargainEvent;
import com.garrofen.bean.event.CancelOrderEvent;
import com.garrofen.bean.event.ConfirmRecyclerEvent;
import com.garrofen.bean.event.OnlyRecyclerOldEvent;
import com.garrofen.bean.event.OrderRefreshEvent;
import com.garrofen.bean.event.PurChaseEvent;
import com.garrofen.bean.event.ReviewRefreshEvent;
import com.garrofen.bean.event.ShowReturnPhoneEvent;
import com.garrofen.bean.request.Common;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.bean.request.ReviewInfoItemBean;
import com.garrofen.bean.request.SyncCheckModelRequestBean;
import com.garrofen.bean.request.TradeActionRequestBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.exception.ScanUniqueCodeException;
import com.garrofen.constants.Config;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.control.NormalTakePhoto;
import com.garrofen.dialog.common.CommonV2Dialog;
import com.garrofen.mvp.base.BaseMVPFragmentDialog;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ConvertUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import com.garrofen.common.manager.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.garrofen.net.Retrofit.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter behind OrderActivity; network callbacks arrive on the main thread under Retrofit on
 * Android, so the fields below are read and written from that one thread.
 */
public class OrderControlImp implements OrderControl {

    /**
     * Weak so pending callbacks don't hold the activity alive; get() returns null after onDestroy
     * clears it, and the methods that wrap it in Objects.requireNonNull throw a
     * NullPointerException if they run after that.
     */
    protected WeakReference<OrderActivity> activityRef;

    private static final String logTag = "OrderControlImp-";


    /**
     * The isRegistered check avoids EventBus's exception on double registration; orderId and
     * staffCode must be assigned before initTrace, which copies them into TraceHelper.
     */
    public OrderControlImp(WeakReference<OrderActivity> activityRef, String orderId, String staffCode) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.orderId = orderId;
        this.staffCode = staffCode;
        this.activityRef = activityRef;
        initTrace();
    }

    /**
     * 维护三个界面状态的变量
     */
    OrderDetailResponseBean orderDetail = null;
    /**
     * Result of the scan-code lookup; null until fetchScanQrCode succeeds, and checkSyncModel
     * refuses to go on while it is null.
     */
    QrResponseBean qrResponse = null;
    /**
     * Stops the non-forced path of syncIfNeeded from showing its success dialog again until reset
     * clears it.
     */
    boolean syncDone = false;

    /**
     * 检测信息
     */
    List<ReviewInfoItemBean> reviewItems;

    /**
     * 订单号
     */
    String orderId;
    /**
     * 员工号
     */
    String staffCode;

    /**
     * Unregistering first stops new events reaching this instance; reset nulls the cached state,
     * and clear makes any callback still pending see a null activity.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        reset();
        activityRef.clear();
    }

    /**
     * Nothing runs here; all screen setup happens in onResume.
     */
    @Override
    public void onStart() {

    }

    /**
     * On each resume the title is redrawn, and the stored status for this order id decides whether
     * scan data is fetched. Example: when the screen comes back with status AFTER_SCAN and
     * orderDetail already cached, only fetchScanQrCode runs, and its checkSyncModel uses the
     * cached detail.
     */
    @Override
    public void onResume() {
        OrderActivity owner = Objects.requireNonNull(activityRef.get());
        owner.showLoading();
        owner.intiTitle();
        int billNoStatus = SharedPreManager.getStatus(owner, orderId);
        Logger.d("billNoStatus:" + billNoStatus);
        if (billNoStatus == OrderActivity.AFTER_SCAN) {
            fetchScanQrCode();
        }
        // The detail is fetched only the first time; later resumes keep the cached one and just
        // hide the loading view.
        if (orderDetail == null) {
            loadOrderDetail();
        } else {
            owner.goneLoading();
        }
    }

    /**
     * 发起议价
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bargain(BargainEvent bargainEvent) {
        // The request sends the order id with an empty second field; a body with code 0 reloads
        // the detail, any other code shows the server message, and a null body is ignored.
        RetrofitManager.getService().bargain(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<Object>>() {
                    private void handleResponse(@NonNull IResponse response) {
                        if (response.getCode() == 0) {
                            loadOrderDetail();
                        } else {
                            ToastUtils.showShort(response.getMsg());
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<Object>> call, @NonNull Response<IResponse<Object>> response) {
                        ObjectUtils.ifNotNull(response.body(), this::handleResponse);
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<Object>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("发起议价失败，请重试");
                    }
                });
    }

    /**
     * 订单详情
     */
    @Override
    public void loadOrderDetail() {
        // The progress view is shown only if the activity still exists; each response path that
        // doesn't return early dismisses it again at the end.
        ObjectUtils.ifNotNull(activityRef.get(), BaseActivity::show);
        // Besides the order id, the request carries the unique code stored in SharedPreManager
        // under the order id.
        RetrofitManager.getService().getOrderDetail(new OrderDetailRequestBean(orderId, SharedPreManager.getStringOrDefault(activityRef.get(), orderId)))
                .enqueue(new Callback<IResponse<OrderDetailResponseBean>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<OrderDetailResponseBean>> call, @NonNull Response<IResponse<OrderDetailResponseBean>> response) {
                        // Returning here skips all UI work, including the final dismiss, because
                        // the screen is gone.
                        OrderActivity owner = activityRef.get();
                        if (owner == null) {
                            return;
                        }
                        IResponse<OrderDetailResponseBean> body = response.body();
                        if (body != null && body.isSuccess()) {
                            owner.goneLoading();
                            owner.traceOpen();
                            // A successful response without data closes the screen, and no
                            // rendering or sync is attempted.
                            orderDetail = body.getData();
                            if (orderDetail == null) {
                                owner.dismiss();
                                return;
                            }
                            // Channel code and device id go into the FXCommonConfig singleton
                            // before branching, so both the photo path and the detail path see
                            // them.
                            FXCommonConfig.getInstance().setChannelCode(orderDetail.getFxExtra());
                            FXCommonConfig.getInstance().setDeviceId(orderDetail.getChn());
                            //再次质检将拍照主页面变成拍照页面
                            if (orderDetail.isRecordStatus()) {
                                // A record-status order shows the photo-taking page instead of the
                                // detail page, so the sync checks and rendering below are skipped.
                                startTakePhoto();
                            } else {
                                // A waiting order with a reset inspection count above zero that
                                // hasn't been scanned yet gets status SYNC_FINISH under its bill
                                // number, and a dialog asks for new photos.
                                if (orderDetail.getStatusId() == OrderActivity.WAIT_COME) {
                                    if (orderDetail.getResetInspectCount() > 0) {
                                        if (SharedPreManager.getStatus(Objects.requireNonNull(activityRef.get()), orderDetail.getBillNo()) != OrderActivity.AFTER_SCAN) {
                                            SharedPreManager.setStatus(Objects.requireNonNull(activityRef.get()), orderDetail.getBillNo(), OrderActivity.SYNC_FINISH);
                                            BaseMVPFragmentDialog dialog = CommonV2Dialog.newInstance()
                                                    .setContent("用户申请重新质检，请重新拍照上传")
                                                    .setGravity(Gravity.CENTER)
                                                    .setSureText("我知道了")
                                                    .setShowSureButton(true);
                                            dialog.showFromContext(Objects.requireNonNull(activityRef.get()));
                                        }
                                    }
                                }
                                // Only trade-in orders whose exchange info needs a make-up payment
                                // fetch the price difference; the exchange info is known to be
                                // non-null here, which requestTryTrade relies on.
                                if (TextUtils.equals(OrderActivity.TRADE_IN_TYPE, orderDetail.getFixType()) &&
                                        orderDetail.getRecycleExchangeInfo() != null &&
                                        orderDetail.getRecycleExchangeInfo().isMakeUp()) {
                                    requestPriceDiff();
                                }
                                Logger.d("订单详情接口--》进入同步接口");
                                // checkSyncModel may start the quality sync, while
                                // syncIfNeeded(false) shows the success dialog for an order that
                                // has already synced.
                                checkSyncModel();
                                syncIfNeeded(false);
                                /**
                                 * 获取检测信息
                                 */
                                if (orderDetail.getStatusId() == OrderActivity.REVIEWED || orderDetail.getStatusId() == OrderActivity.WAIT_OPERATOR_MAKE_UP) {
                                    loadReviewInfo();
                                }
                                showOrderDetail();
                            }
                        } else {
                            // A failed body shows its message; a null body produces no toast.
                            if (body != null) {
                                ToastUtils.showShort("订单详情接口异常,msg:" + body.getMsg());
                            }
                        }
                        ObjectUtils.ifNotNull(activityRef.get(), BaseActivity::dismiss);
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<OrderDetailResponseBean>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("订单详情接口异常,msg:" + t.getMessage());
                        ObjectUtils.ifNotNull(activityRef.get(), BaseActivity::dismiss);

                    }
                });
    }

    /**
     * 取消订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelOrder(CancelOrderEvent cancelOrderEvent) {
        // The countdown stops before the request, so it stays stopped even if cancelling fails.
        activityRef.get().stopCountdown();
        RetrofitManager.getService().cancelOrder(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<String>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                        IResponse<String> body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                ToastUtils.showShort("取消成功");
                                OrderActivity owner = activityRef.get();
                                if (owner == null) {
                                    return;
                                }
                                // After a successful cancel, the stored status for the order id is
                                // set to CANCEL before the reload, so later reads of that status
                                // see the cancel.
                                SharedPreManager.setStatus(owner, orderId, OrderActivity.CANCEL);
                                loadOrderDetail();
                            } else {
                                ToastUtils.showShort(body.getMsg());
                            }
                        } else {
                            ToastUtils.showShort("操作异常");
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("操作异常");
                    }
                });
    }

    /**
     * 以旧换新处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmPurChase(PurChaseEvent purChaseEvent) {
        // The two values from the event select the recycle and buy decisions; the handler below
        // branches on the same pair.
        activityRef.get().stopCountdown();
        RetrofitManager.getService().tradeAction(new TradeActionRequestBean(orderId, purChaseEvent.getFirstValue(), purChaseEvent.getSecondValue()))
                .enqueue(new Callback<IResponse<Object>>() {
                    // The outcome depends on the pair: cancel/cancel finishes the order;
                    // recycle-cancel/buy-ok goes to payment unless the old-machine deduction is
                    // zero; ok/ok finishes the order unless a make-up payment is due; any other
                    // pair, or a failed response, reloads the detail.
                    private void handleResponse(PurChaseEvent purChaseEvent, @NonNull IResponse response) {
                        if (response.isSuccess()) {
                            if (TextUtils.equals(purChaseEvent.getFirstValue(), PurChaseEvent.recycleCancel) &&
                                    TextUtils.equals(purChaseEvent.getSecondValue(), PurChaseEvent.buyCancel)) {
                                changeOrderStatus();
                            } else if (TextUtils.equals(purChaseEvent.getFirstValue(), PurChaseEvent.recycleCancel) &&
                                    TextUtils.equals(purChaseEvent.getSecondValue(), PurChaseEvent.buyOk)) {
                                // orderDetail is dereferenced without a check, so this event needs
                                // a loaded detail.
                                RecycleExchangeInfo recycleExchangeInfo = orderDetail.getRecycleExchangeInfo();
                                if (recycleExchangeInfo != null) {
                                    double oldMachineDeductionAmountDou = ConvertUtils.toDouble(recycleExchangeInfo.getOldMachineDeductionAmount(), -1D);
                                    if (oldMachineDeductionAmountDou == 0D) {
                                        loadOrderDetail();
                                        return;
                                    }
                                }
                                TradeInPayActivity.navigate(activityRef.get(), orderDetail);
                            } else if (TextUtils.equals(purChaseEvent.getFirstValue(), PurChaseEvent.recycleOk) &&
                                    TextUtils.equals(purChaseEvent.getSecondValue(), PurChaseEvent.buyOk)) {
                                // With no exchange info, or with no make-up needed, nothing is
                                // left to pay, so finishOrder is called; otherwise the customer
                                // pays the difference first.
                                if (orderDetail.getRecycleExchangeInfo() == null || !orderDetail.getRecycleExchangeInfo().isMakeUp()) {
                                    changeOrderStatus();
                                } else {
                                    TradeInPayActivity.navigate(activityRef.get(), orderDetail);
                                }
                            } else {
                                ToastUtils.showShort("以旧换新模式错误");
                                loadOrderDetail();
                            }
                        } else {
                            ToastUtils.showShort(response.getMsg());
                            loadOrderDetail();
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<Object>> call, @NonNull Response<IResponse<Object>> response) {
                        // The lambda hands the original event to the handler so it can branch on
                        // the event's values.
                        ObjectUtils.ifNotNull(response.body(), iResponse -> handleResponse(purChaseEvent, iResponse));
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<Object>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("购机失败");
                    }
                });
    }

    /**
     * 确认回收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmRecycler(ConfirmRecyclerEvent recyclerEvent) {
        // The activity is taken once and captured strongly by the callback, so dismiss runs on
        // that instance even if the reference is cleared later.
        OrderActivity owner = Objects.requireNonNull(activityRef.get());
        owner.show();
        RetrofitManager.getService().completeInfo(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<String>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                        // Progress is dismissed before the body is checked, so it closes on every
                        // response path.
                        owner.dismiss();
                        IResponse<String> body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                loadOrderDetail();
                            } else {
                                ToastUtils.showShort(body.getMsg());
                            }
                        } else {
                            ToastUtils.showShort("确认回收失败 body is null");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("确认回收接口异常，请重试");
                        owner.dismiss();
                    }
                });
    }

    /**
     * 判断是否需要走同步接口
     */
    @Override
    public void checkSyncModel() {
        // Three guards must all pass: the detail loaded, the scan result loaded, and the order's
        // stored status still AFTER_SCAN; otherwise the method only logs.
        if (orderDetail == null) {
            Logger.d("orderDetailResponseBean 为 null");
            return;
        }
        if (qrResponse == null) {
            Logger.d("qrResponseBean 为 null");
            return;
        }
        if (SharedPreManager.getStatus(activityRef.get(), orderId) != OrderActivity.AFTER_SCAN) {
            Logger.d("不是AFTER_SCAN");
            return;
        }
        Logger.d(logTag + "订单详情接口ProductId：" + orderDetail.getProductId()
                + " 质检同步接口ProductId：" + qrResponse.getProductId());
        // A scanned product id equal to either configured app id means the model is unknown, so
        // the sync goes ahead without comparing against the order's product.
        if (ObjectUtils.isEqual(qrResponse.getProductId(), Config.getMallAppId())
                || ObjectUtils.isEqual(qrResponse.getProductId(), Config.getSecondaryAppId())) {
            LogUtils.logMessage("未知机型");
            syncQualityInfo();
            return;
        }
        // Different product ids ask the user to confirm with both terminal names shown; the sync
        // runs only through the dialog's callback. Equal ids sync at once.
        if (!TextUtils.equals(orderDetail.getProductId(), qrResponse.getProductId())) {
            Logger.d(logTag + "不是同一机型");
            OrderActivity owner = Objects.requireNonNull(activityRef.get());
            owner.showSyncDialog(orderDetail.getTerminalName(), qrResponse.getTerminalName(), () -> syncQualityInfo());
        } else {
            Logger.d(logTag + "同一机型");
            syncQualityInfo();
        }
    }

    @Override
    public void initTrace() {
        // Empty ids only produce a warning toast; the trace info is still set with whatever values
        // are present.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(staffCode)) {
            ToastUtils.showShort("员工信息为空,请退出页面重试");
        }
        TraceHelper.getInstance().setCommonInfo(new Common(orderId, staffCode));
    }

    /**
     * 获取差价信息
     */
    @Override
    public void requestPriceDiff() {
        // Does nothing until the order detail has loaded.
        ObjectUtils.ifNotNull(orderDetail, this::requestTryTrade);
    }

    private void requestTryTrade(OrderDetailResponseBean bean) {
        // The bill number of the bean passed in is sent, not orderId.
        RetrofitManager.getService().tryTrade(new OrderDetailRequestBean(bean.getBillNo(), "")).enqueue(new Callback<IResponse<TryTradeResponseBean>>() {
            private void applyCustomerRecycleAmount(OrderDetailResponseBean bean, IResponse<TryTradeResponseBean> response) {
                if (response.isSuccess()) {
                    // Relies on the bean's exchange info being non-null; the amount is written
                    // into that bean, and the trade-in group is redrawn from orderDetail. A
                    // non-success response changes nothing.
                    bean.getRecycleExchangeInfo().setCustomerToRecycleAmount(response.getData().getCustomerRecycleAmount());
                    ObjectUtils.ifNotNull(activityRef.get(), a -> a.tradeInGroup(orderDetail));
                }
            }

            @Override
            public void onResponse(@NonNull Call<IResponse<TryTradeResponseBean>> call, @NonNull Response<IResponse<TryTradeResponseBean>> response) {
                ObjectUtils.ifNotNull(response.body(), iResponse -> applyCustomerRecycleAmount(bean, iResponse));
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<TryTradeResponseBean>> call, @NonNull Throwable t) {
                ToastUtils.showShort("获取差价信息失败");
            }
        });
    }

    /**
     * 改变订单状态
     */
    @Override
    public void changeOrderStatus() {
        // Calls finishOrder for this order; the progress view is shown here and dismissed in both
        // callbacks before any result handling.
        activityRef.get().show();
        RetrofitManager.getService().finishOrder(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<Object>>() {
                    private void handleResponse(@NonNull IResponse response) {
                        if (response.isSuccess()) {
                            // A successful finish reloads the detail so the screen shows the new
                            // status.
                            loadOrderDetail();
                        } else {
                            ToastUtils.showShort("改变订单状态失败");
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<Object>> call, @NonNull Response<IResponse<Object>> response) {
                        ObjectUtils.ifNotNull(activityRef.get(), BaseActivity::dismiss);
                        ObjectUtils.ifNotNull(response.body(), this::handleResponse);
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<Object>> call, @NonNull Throwable t) {
                        ObjectUtils.ifNotNull(activityRef.get(), BaseActivity::dismiss);
                        ToastUtils.showShort("改变订单状态失败");
                    }
                });
    }

    /**
     * 获取质检码
     */
    @Override
    public void fetchScanQrCode() {
        // The unique code saved under the order id is the lookup key; the order-id field of the
        // request is left empty.
        String uniqueCode = SharedPreManager.getStringOrDefault(Objects.requireNonNull(activityRef.get()), orderId);
        RetrofitManager.getService().scanQrCode(new OrderDetailRequestBean("", uniqueCode))
                .enqueue(new Callback<IResponse<QrResponseBean>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<QrResponseBean>> call, @NonNull Response<IResponse<QrResponseBean>> response) {
                        IResponse<QrResponseBean> body = response.body();
                        if (body != null && body.isSuccess()) {
                            // Storing the result before checkSyncModel lets the check pass if the
                            // order detail is already cached.
                            qrResponse = body.getData();
                            Logger.d("检测是否同步机型接口--》进入同步接口");
                            checkSyncModel();
                        } else {
                            if (body != null) {
                                ToastUtils.showShort("获取质检码接口异常,msg:" + body.getMsg());
                                // A failed body is also posted to BuglyManager as a
                                // ScanUniqueCodeException carrying the endpoint path, the code
                                // sent and the server's code and message.
                                BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("获取质检码接口异常，path：" +
                                        "api/front/recycle/client/app-manage/order/scanQrCode" + " params uniqueCode:" + uniqueCode +
                                        " code:" + body.getCode() + " msg:" + body.getMsg()));
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<QrResponseBean>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("获取质检码接口异常,msg:" + t.getLocalizedMessage());
                        BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("获取质检码接口异常，path：" +
                                "api/front/recycle/client/app-manage/order/scanQrCode" + " msg:" + t.getLocalizedMessage()));
                    }
                });
    }


    @Override
    public boolean isRecording() {
        // False until a detail has loaded.
        return orderDetail != null && orderDetail.isRecordStatus();
    }

    /**
     * 展示订单信息详情
     */
    @Override
    public void showOrderDetail() {
        // Needs orderDetail to be non-null; it is called only after a successful detail load. The
        // photo group is hidden first because the detail page replaces it.
        OrderActivity owner = Objects.requireNonNull(activityRef.get());
        owner.goneTakePhotoGroup();
        // Refresh controls are turned on only while the order waits for review.
        owner.initRefreshGroup(orderDetail.getStatusId() == OrderActivity.WAIT_REVIEW);
        owner.initOrderStatusGroup(orderDetail);
        owner.operatorGroup(orderDetail);
        owner.mesGroup(orderDetail);
        showResultGroup();
        owner.reInspectGroup(orderDetail);
        owner.imei(orderDetail);
        owner.orderMesGroup(orderDetail);
        owner.bottomGroup(orderDetail);
        owner.tradeInGroup(orderDetail);
    }

    /**
     * 获取订单的状态值
     */
    @Override
    public int getStatusId() {
        // AtomicInteger is only a mutable holder the lambda can set. With no detail loaded the
        // result is WAIT_COME; otherwise it is the detail's status.
        final AtomicInteger statusId = new AtomicInteger(OrderActivity.WAIT_COME);
        ObjectUtils.ifNotNull(orderDetail, b -> statusId.set(b.getStatusId()));
        return statusId.get();
    }

    /**
     * 展示检测信息
     */
    private void showResultGroup() {
        // Skipped when the activity is gone; reviewItems may still be null here if the review
        // response hasn't arrived.
        OrderActivity owner = activityRef.get();
        if (ObjectUtils.isNotNull(owner)) {
            owner.resultGroup(orderDetail, reviewItems);
        }
    }


    /**
     * 进入拍照质检
     *
     */
    private void startTakePhoto() {
        // The only caller in this class calls it when isRecordStatus is true, so the type set here
        // is retakeType.
        String type = ItemTakePhotoView.firstTimeType;
        if (orderDetail.isRecordStatus()) {
            type = ItemTakePhotoView.retakeType;
        }
        // Here the stored unique code is looked up by bill number, not by order id.
        String uniqueCode = SharedPreManager.getStringOrDefault(activityRef.get(), orderDetail.getBillNo());
        String tipUrl = orderDetail.getGuideUrl();
        if (tipUrl != null) {
            // Placeholders in the guide URL are filled in. Example:
            // "…?o=${orderId}&q=${qualityId}" with bill number B1 and code U1 becomes
            // "…?o=B1&q=U1"; a null guide URL becomes an empty string.
            tipUrl = tipUrl.replace("${orderId}", orderDetail.getBillNo())
                    .replace("${qualityId}", uniqueCode)
                    .replace("${employeeCode}", UserSession.getInstance().getJobNum());
        } else {
            tipUrl = "";
        }
        // The data goes into a static field on NormalTakePhoto, so it is shared by everything that
        // reads that field, and it is set before the photo group is shown.
        NormalTakePhoto.extraData = new ExtraData()
                .setBillNo(orderDetail.getBillNo())
                .setUniqueCode(uniqueCode)
                .setStatus(type)
                .setProductHint(orderDetail.getBrandDesc())
                .setTakePicCodeContent(tipUrl)
                .setNativeActivity("order");
        activityRef.get().showTakePhotoGroup();
    }

    /**
     * 获取检测信息
     */
    @Override
    public void loadReviewInfo() {
        // The data is stored whether or not the response reports success; a null body leaves the
        // previous items in place.
        RetrofitManager.getService().getReviewInfo(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<List<ReviewInfoItemBean>>>() {
                    @Override
                    public void onResponse(Call<IResponse<List<ReviewInfoItemBean>>> call, Response<IResponse<List<ReviewInfoItemBean>>> response) {
                        IResponse<List<ReviewInfoItemBean>> body = response.body();
                        if (body != null) {
                            reviewItems = body.getData();
                            showResultGroup();
                        }
                    }

                    @Override
                    public void onFailure(Call<IResponse<List<ReviewInfoItemBean>>> call, Throwable t) {
                        Logger.d(t.getMessage());
                        ToastUtils.showShort("获得检测信息失败");
                    }
                });
    }

    /**
     * 同步状态
     */
    @Override
    public void syncIfNeeded(boolean force) {
        // force skips every condition; otherwise the stored status for the order id must be
        // SYNC_FINISH, the order must be waiting and no dialog must have been shown yet. With
        // force false, orderDetail must be non-null.
        int billNoStatus = SharedPreManager.getStatus(activityRef.get(), orderId);
        if (force || (billNoStatus == OrderActivity.SYNC_FINISH && orderDetail.getStatusId() == OrderActivity.WAIT_COME && !syncDone)) {
            OrderActivity owner = Objects.requireNonNull(activityRef.get());
            owner.showSyncSuccessDialog();
            // The reload is only enqueued, so syncDone is already true when its response calls
            // syncIfNeeded(false); that keeps the dialog and reload from repeating.
            loadOrderDetail();
            SharedPreManager.setStatus(activityRef.get(), orderId, OrderActivity.SYNC_FINISH);
            syncDone = true;
        }
    }

    @Override
    public void reset() {
        // Clears the cached detail, scan result and sync flag; reviewItems keeps its value.
        orderDetail = null;
        qrResponse = null;
        syncDone = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlyRecyclerOldPhone(OnlyRecyclerOldEvent event) {
        // The result is handled by type: a non-null body goes to handleResponse, and a null body
        // shows the same failure toast as a network error.
        RetrofitManager.getService().recycleOldMachine(new OrderDetailRequestBean(orderId, "")).enqueue(new Callback<IResponse<String>>() {
            private void handleResponse(@NonNull IResponse response) {
                if (response.isSuccess()) {
                    loadOrderDetail();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }

            private void showFailureToast() {
                ToastUtils.showShort("仅回收旧机失败。。");
            }

            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call, Response<IResponse<String>> response) {
                ObjectUtils.ifNullOrElse(response.body(),
                        this::handleResponse,
                        this::showFailureToast);
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, Throwable t) {
                showFailureToast();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(OrderRefreshEvent orderRefreshEvent) {
        // Any OrderRefreshEvent simply refetches the detail.
        loadOrderDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void reviewRefresh(ReviewRefreshEvent reviewRefreshEvent) {
        // Asks whether the review is finished; if so, it stops the countdown and refetches both
        // the detail and the review items, and otherwise shows the server message.
        RetrofitManager.getService().isReviewCompleted(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<String>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                        if (activityRef.get() == null) {
                            return;
                        }
                        IResponse<String> body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                activityRef.get().stopCountdown();
                                loadOrderDetail();
                                loadReviewInfo();
                            } else {
                                ToastUtils.showShort(body.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("刷新订单状态失败");
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showReturnPhoneDialog(ShowReturnPhoneEvent returnPhoneEvent) {
        // requestRefund is passed to the return dialog as its callback, so no refund request is
        // sent here.
        activityRef.get().showReturnDialog(this::requestRefund);
    }

    public String getOrderId() {
        return orderId;
    }

    public void requestRefund() {
        // The server's message is shown whether or not the refund succeeds; only success reloads
        // the detail.
        RetrofitManager.getService().partnerRefund(new OrderDetailRequestBean(orderId, ""))
                .enqueue(new Callback<IResponse<RefundResponse>>() {
                    private void onResponseHandle(@NonNull IResponse response) {
                        ToastUtils.showShort(response.getMsg());
                        if (response.isSuccess()) {
                            loadOrderDetail();
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call<IResponse<RefundResponse>> call, @NonNull Response<IResponse<RefundResponse>> response) {
                        ObjectUtils.ifNotNull(response.body(), this::onResponseHandle);
                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<RefundResponse>> call, @NonNull Throwable t) {
                        ToastUtils.showShort("退机失败");
                    }
                });
    }

    /**
     * Requires qrResponse to be non-null, which checkSyncModel checks before any call here; the
     * request links the order id, the unique code stored under it and the scanned origin model.
     */
    public void syncQualityInfo() {
        OrderActivity owner = Objects.requireNonNull(activityRef.get());
        final SyncCheckModelRequestBean requestBean = new SyncCheckModelRequestBean(orderId,
                SharedPreManager.getStringOrDefault(owner, orderId),
                qrResponse.getOriginModel());
        owner.show();
        RetrofitManager.getService().associateUniqueCode(requestBean).enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                owner.dismiss();
                IResponse<String> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        Logger.d("同步成功");
                        // The status is written only while the activity still exists, even though
                        // the captured owner could still be used.
                        if (activityRef.get() == null) {
                            return;
                        }
                        // The bill number's status becomes AFTER_SYNC; syncIfNeeded(true) then
                        // shows the success dialog, reloads the detail and writes SYNC_FINISH
                        // under the order id.
                        SharedPreManager.setStatus(Objects.requireNonNull(activityRef.get()), orderDetail.getBillNo(), OrderActivity.AFTER_SYNC);
                        owner.dismissSyncDialog();
                        syncIfNeeded(true);
                    } else {
                        // A failed sync shows the server message and posts the request bean's text
                        // together with the code and message to BuglyManager; a null body does
                        // nothing.
                        ToastUtils.showShort("同步质检信息异常\n msg:" + body.getMsg());
                        BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("同步质检信息接口异常，path：" +
                                "api/front/recycle/client/app-manage/order/associationUniqueCode" + " params:" +
                                requestBean + " code:" +
                                body.getCode() + " msg:" + body.getMsg()));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                // The strongly captured owner is dismissed even if the weak reference was cleared
                // meanwhile.
                owner.dismiss();
                ToastUtils.showShort("同步异常");
                BuglyManager.getInstance().postCatchedException(new ScanUniqueCodeException("同步质检信息接口异常，path：" +
                        "api/front/recycle/client/app-manage/order/associationUniqueCode" + " msg:" + t.getLocalizedMessage()));
            }
        });
    }
}
