/*
 * Shows the paged list of completed orders and opens an order's vendor page when its card is
 * tapped. Pulling down, first visibility, pre-load and a search event all restart at page 1
 * through loadOrders, while pulling up loads the page held in currentPage. onOrdersLoaded merges
 * each answer into orderList, the list the adapter draws, and advances the page. A tap stores the
 * order and action in selectedOrder and currentAction and fetches a code. The vendor page then
 * opens at once or after a confirm dialog, with openVendorPage choosing the destination from the
 * order's vendor code. The search keyword arrives through the event bus and goes into every list
 * request.
 */
package com.garrofen.business.order.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prilero.limd.Obvomex;

import com.blankj.utilcode.util.ToastUtils;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.garrofen.R;
import com.garrofen.activity.OrderActivity;
import com.garrofen.adapter.OrderPageAdapter;
import com.garrofen.bean.OrderData;
import com.garrofen.bean.OrderItemBean;
import com.garrofen.bean.event.OrderSearchClearEvent;
import com.garrofen.bean.event.OrderSearchEvent;
import com.garrofen.bean.request.Common;
import com.garrofen.business.common.dialog.CommonDialog;
import com.garrofen.business.order.OrderRootActivity;
import com.garrofen.business.user.FeedbackActivity;
import com.garrofen.business.web.WebViewActivity;
import com.garrofen.common.manager.EventBusManager;
import com.garrofen.constants.Config;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;
import com.garrofen.mvp.base.BaseMVPFragment;
import com.garrofen.net.Retrofit.RequestBodyHelper;
import com.garrofen.net.Retrofit.RetrofitManager;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.DimenUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.ParamsMapHelper;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ThreadUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.util.URLEncoderUtils;
import com.garrofen.util.ViewUtil;
import com.garrofen.util.WhatEverItemDecoration;
import com.garrofen.web.WebActivity;
import com.xs.detectphone.GumaJumpUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.garrofen.common.manager.UserSession;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rxhttp.wrapper.param.RxHttp;

/**
 * Built through newInstance; the event bus registration made in initData is undone in onDestroy.
 */
public class OrderCompleteFragment extends BaseMVPFragment {

    private static final String TAG4 = "OrderCompleteFragment";
    /**
     * Sent as the list request's type field; this fragment only ever asks for this one list type.
     */
    private static final int TYPE_COMPLETE = 2;
    /**
     * Orders whose recycle status equals either of these two values skip the confirm dialog and
     * open their vendor page directly.
     */
    private static final int STATUS_RECYCLE_A = 5;
    private static final int STATUS_RECYCLE_B = 6;
    /**
     * Prefix the code endpoint puts before the usable code; an answer without it is refused.
     */
    private static final String CODE_PREFIX = "code=";
    /**
     * Rows per page, sent as rows and also used in applyOrderPage to work out how many held rows
     * belong to earlier pages, so that arithmetic assumes the server pages by this size.
     */
    private static final int PAGE_SIZE = 15;

    // 当前搜索关键词
    private String searchText;

    // 当前页码
    private int currentPage = 1;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shown instead of the list when page 1 comes back empty.
     */
    private Group emptyGroup;

    private OrderPageAdapter orderAdapter;
    /**
     * The adapter was built on this instance, so it is only changed in place and each change is
     * followed by a notify call.
     */
    private final List<OrderItemBean> orderList = new ArrayList<>();

    // Load 请求 Disposable
    private Disposable loadDisposable;

    // ===== 选中的订单 =====
    private OrderItemBean selectedOrder;
    /**
     * Either ACTION_AGAIN or ACTION_ORDER, set by the tap that started the pending code request
     * and read again when its answer arrives.
     */
    private String currentAction;
    /**
     * Also passed on as the action to the vendor pages; buildTcbUrl sends this one as againOrder.
     */
    private final String ACTION_AGAIN = "again";
    private final String ACTION_ORDER = "order";

    // 请求进行中，不重复处理
    private boolean isRequesting;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_complete;
    }

    /**
     * Stops both header and footer animations, since either gesture may have started the load.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * doFinally can run off the main thread, so the view calls are posted there.
     */
    private void finishRefreshAsync() throws Exception {
        ThreadUtils.postOnMainThread(this::finishRefresh);
    }

    /**
     * Error handler for list loads; shows the exception's localized message as is.
     */
    private static void showErrorToast(Throwable e) throws Exception {
        ToastUtils.showShort(e.getLocalizedMessage());
    }

    // ==================== 生命周期 ====================

    @Override
    protected void initData() {
        // Event bus first so search events are not missed; the recycler and refresh setup use the
        // views found in initViews.
        registerEventBus();
        initRecyclerView();
        initRefreshLayout();
        // A visibility change that asks for data triggers an auto refresh, which lands on page 1.
        observeStateChanges();
    }

    @Override
    protected void initViews() {
        emptyGroup = findView(R.id.group_order_empty);
        refreshLayout = findView(R.id.smartRefreshLayout);
        recyclerView = findView(R.id.rv);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus();
        super.onDestroy();
    }

    // ==================== 可见性/懒加载 ====================

    @Override
    protected void lazyData() {
        super.lazyData();
        // autoRefresh plays the header animation and fires the refresh listener, which reloads
        // from page 1.
        finishLoading();
    }

    @Override
    protected void preLoadData() {
        super.preLoadData();
        // Loads page 1 without the header animation.
        resetToFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderSearchClearEvent event) {
        LogUtils.logInfoWithTag(TAG4, "OrderSearchClearEvent");
        // Only clears the keyword; the shown rows stay until the next load.
        searchText = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderSearchEvent event) {
        // A null event keeps the previous keyword.
        if (event != null) {
            searchText = event.getKeyword();
        }
        // Reloads only when visible; a hidden fragment picks the keyword up on its next load.
        ObjectUtils.ifTrue(isCurrentlyVisible(), this::resetToFirstPage);
    }

    // ==================== 事件回调 ====================

    private void onRefresh(RefreshLayout refreshLayout) {
        // Reached from the footer's pull-up: loads currentPage as it stands, which onOrdersLoaded
        // has already moved past the last page shown.
        refreshOrders();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Reached from the pull-down header and from autoRefresh: restarts at page 1.
        resetToFirstPage();
    }

    private void refreshOrders() {
        loadOrders();
    }

    // ==================== 初始化 ====================

    private void registerEventBus() {
        EventBusManager.getInstance().register(this);
    }

    private void unregisterEventBus() {
        EventBusManager.getInstance().unregister(this);
    }

    private void observeStateChanges() {
        addVisibilityListener(this::handleRefreshSignal);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new WhatEverItemDecoration(0,0,0, DimenUtils.dp2px(12)));
        orderAdapter = new OrderPageAdapter(orderList);
        recyclerView.setAdapter(orderAdapter);

        // Each listener gets an adapter position; the handlers check it against orderList before
        // use.
        orderAdapter.setItemClickListener(this::openOrder);
        orderAdapter.setAgainClickListener(this::openAgainOrder);
        orderAdapter.setFeedbackClickListener(this::openFeedback);
    }

    private void initRefreshLayout() {
        // With auto load disabled, the next page only loads when the footer is pulled.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshFooter(new BallPulseFooter(requireContext()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(new MaterialHeader(requireContext()));
        // The footer listener loads the next page and the header listener reloads page 1; see
        // onRefresh and onLoadMore.
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
        refreshLayout.setOnRefreshListener(this::onLoadMore);
    }

    // ==================== 按钮点击 ====================

    private void openAgainOrder(int position) {
        // Taps are ignored while a code request is pending, so selectedOrder and currentAction
        // stay those of the request in flight.
        if (orderList.size() > position && !isRequesting) {
            selectedOrder = orderList.get(position);
            currentAction = ACTION_AGAIN;
            requestOrderUrl();
        }
    }

    private void openOrder(int position) {
        if (orderList.size() > position && !isRequesting) {
            currentAction = ACTION_ORDER;
            selectedOrder = orderList.get(position);
            requestOrderUrl();
        }
    }

    /**
     * Feedback needs no code, so it opens even while a code request is pending.
     */
    private void openFeedback(int position) {
        if (orderList.size() > position) {
            String orderSn = orderList.get(position).getOrderSn();
            FeedbackActivity.navigate(requireContext(), orderSn);
        }
    }

    private void requestOrderUrl() {
        if (isRequesting) {
            return;
        }
        if (selectedOrder == null) {
            return;
        }
        // Cleared in both callbacks as their first step, so an error or empty answer never leaves
        // taps blocked.
        isRequesting = true;

        // The job number and the order's vendor code, with nulls turned into empty strings, go to
        // the code endpoint.
        HashMap params = ParamsMapHelper.of()
                .putIfValid("code", StringUtils.nullToEmpty(UserSession.getInstance().getJobNum()))
                .putIfValid("vendorCode", StringUtils.nullToEmpty(selectedOrder.getVendorCode()))
                .getParams();

        // Retrofit's enqueue delivers these callbacks on the Android main thread, so they touch
        // views and fields directly.
        RetrofitManager.getService().getUrlCodeParam(params).enqueue(new Callback<IResponse<String>>() {
            @Override
            public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                isRequesting = false;
                // A missing body, as for a non-2xx reply, only shows a toast.
                IResponse<String> body = response.body();
                if (body == null) {
                    ToastUtils.showShort("获得用户信息失败 body is null");
                    return;
                }
                if (body.isSuccessV1()) {
                    String code = body.getData();
                    // Every occurrence of the prefix is removed: data "code=ab12" leaves "ab12";
                    // data without the prefix falls to the else branch and is refused.
                    if (code != null && code.startsWith(CODE_PREFIX)) {
                        code = code.replace(CODE_PREFIX,"");
                        // Data that was only the prefix leaves nothing usable, so the user is
                        // asked to tap again.
                        if(TextUtils.isEmpty(code)){
                            ToastUtils.showShort("请再次点击打开详情页");
                            return;
                        }
                        String finalCode = code;
                        // Tracking runs before either path, so it is recorded even if the dialog
                        // is later dismissed.
                        TraceHelper.getInstance().setCommonInfo(new Common(selectedOrder.getOrderSn(), finalCode));
                        TraceHelper.getInstance().trackButtonOrderCard();
                        // 回收状态为5、6的订单或再次下单时直接打开
                        if (selectedOrder.getRecycleStatus() == STATUS_RECYCLE_A
                                || selectedOrder.getRecycleStatus() == STATUS_RECYCLE_B
                                || ObjectUtils.isEqual(ACTION_AGAIN, currentAction)) {

                            // This path opens the page without the confirm dialog and without
                            // reporting the view. A screen left before the answer opens nothing.
                            if (getActivity() != null) {
                                openVendorPage(currentAction, finalCode);
                            }
                            return;
                        }
                        // 其他情况先弹出确认框
                        if (getActivity() != null) {
                            new ConfirmOrderDetailDialog(getActivity())
                                    .setData(currentAction,finalCode, selectedOrder.getUserMobile(),selectedOrder.getOrderSn())
                                    .setCallback((action, code1) -> {
                                        // On confirm the dialog hands back an action and code; the
                                        // view is reported first and the page opened with those
                                        // values.
                                        recordOrderView();
                                        openVendorPage(action,code1);
                                    })
                                    .show();
                        }
                    }else{
                        ToastUtils.showShort("请再次点击打开详情页");
                    }
                } else {
                    ToastUtils.showShort(body.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                // Network or conversion failure.
                isRequesting = false;
                ToastUtils.showShort("获得用户信息接口异常");
            }
        });
    }

    private void showFeatureNotOpenDialog() {
        // Used for the hsb vendor: a notice dialog replaces the vendor page.
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setContent("功能暂未开放，请联系【张三】工号:00000001 【李四】工号:00000002 【王五】工号:00000003 帮忙处理，感谢支持。")
                .showFromContext(getContext());
    }

    // ==================== 跳转 ====================

    private void openVendorPage(String action, String code) {
        // Vendor codes are matched exactly and case-sensitively; "SSH" goes to OrderActivity, a
        // null or unknown code to the V2 order flow (OrderRootActivity).
        String vendorCode = selectedOrder.getVendorCode();
        // tcb opens an in-app web view on the URL from buildTcbUrl.
        if (TextUtils.equals(vendorCode, "tcb")) {
            String url = buildTcbUrl(action, code,selectedOrder.getOrderSn());
            WebViewActivity.navigate(getActivity(), url);
        } else if (TextUtils.equals(vendorCode, "gm")) {
            openGumaPage(action, code, selectedOrder.getOrderSn());
        } else if (TextUtils.equals(vendorCode, "hsb")) {
            showFeatureNotOpenDialog();
        } else if(TextUtils.equals(vendorCode, "SSH")){
            if (getActivity() != null) {
                OrderActivity.navigate(getActivity(),selectedOrder.getOrderSn(), UserSession.getInstance().getJobNum());
            }
        }else if(TextUtils.equals(vendorCode, "OSD") || TextUtils.equals(vendorCode, "OSDV2")){
            // Both OSD variants open WebActivity; buildOsdUrl picks the base from which one it is.
            String url = buildOsdUrl(vendorCode,selectedOrder.getOrderSn());
            WebActivity.navigate(requireContext(), url);
        }else {
            if (getActivity() != null) {
                OrderRootActivity.navigate(getActivity(), selectedOrder.getOrderSn());
            }
        }
    }

    private void openGumaPage(String action, String code, String orderId) {
        try {
            Obvomex.unregister();
            JSONObject param = new JSONObject();
            // The order id travels as a URL-encoded JSON object, {"order_id": orderId}.
            param.putOpt("order_id", orderId);

            // The last argument tells the vendor page whether the app runs in the test
            // environment.
            GumaJumpUtil.startWebActivity(requireContext(), "", action, code, URLEncoderUtils.encode(param.toString()), FXCommonConfig.getInstance().isTestEnv());
        } catch (Exception e) {
            // Any failure, JSON or launch, is only logged, so the tap then opens nothing.
            e.printStackTrace();
        }
    }

    // ==================== 数据加载 ====================

    private void loadOrders() {
        // Disposing the previous request keeps a slower earlier answer from being applied after a
        // newer one, such as a next-page load overtaken by a pull-down reload.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // Form post carrying the keyword (null sent as empty), page, rows and type. RxLife ties
        // the subscription to this fragment's lifecycle and delivers results on the main thread;
        // doFinally stops the animation whatever the outcome.
        loadDisposable = RxHttp
                .postForm("scfront/recycle/gunApp/urlsForOrders")
                .setDomainToScfrontIfAbsent()
                .add("searchText", ObjectUtils.defaultIfNull(searchText, ""))
                .add("page", currentPage)
                .add("rows", PAGE_SIZE)
                .add("type", TYPE_COMPLETE)
                .toObservableResponseV1(OrderData.class)
                .doFinally(this::finishRefreshAsync)
                .as(RxLife.asOnMain(this))
                .subscribe(this::onOrdersLoaded, OrderCompleteFragment::showErrorToast);
    }

    private void onOrdersLoaded(@NonNull OrderData data) {
        List<OrderItemBean> list = data.getRows();
        // An empty page turns off load more; page 1 then shows the empty view, later pages a
        // toast. orderList and currentPage stay unchanged.
        if (list == null || list.isEmpty()) {
            refreshLayout.setEnableLoadMore(false);
            if (isFirstPage()) {
                ViewUtil.setViewVisible(emptyGroup, true);
                ViewUtil.setViewVisible(recyclerView, false);
            } else {
                ToastUtils.showShort("没有更多数据了");
            }
            return;
        }
        // A non-empty page re-enables load more and shows the list.
        refreshLayout.setEnableLoadMore(true);
        ViewUtil.setViewVisible(emptyGroup, false);
        ViewUtil.setViewVisible(recyclerView, true);

        applyOrderPage(list);
        // Only a non-empty page advances currentPage, so the next pull-up asks for the page after
        // it; after page 1 loads, currentPage is 2.
        currentPage++;
    }

    // ==================== 分页逻辑 ====================

    @SuppressLint("NotifyDataSetChanged")
    private void applyOrderPage(List<OrderItemBean> list) {
        // Page 1 replaces the held rows only when they differ, so an unchanged reload keeps the
        // extra pages already shown.
        if (isFirstPage()) {
            // A first page shorter than a full page is the whole list (a search's few matches,
            // say), so rows held beyond it are stale and go too.
            if (isOrderListChanged(orderList,list) || orderList.size() > list.size() && list.size() < PAGE_SIZE) {
                orderList.clear();
                orderList.addAll(list);
                orderAdapter.notifyDataSetChanged();
            }
        } else {
            int oldSize = orderList.size();
            // preSize is how many rows the list would hold with this page in place: earlier pages
            // plus this one. Page 2 with 15 rows gives 15 + 15 = 30.
            int preSize = (currentPage - 1) * PAGE_SIZE + list.size();
            LogUtils.logInfoWithTag(TAG4, "oldSize:" + oldSize);
            LogUtils.logInfoWithTag(TAG4, "preSize:" + preSize);
            // The held list already reaches this page, so it is a reload of a page shown before.
            // Since preSize counts at least list.size() rows, both subList bounds below stay
            // inside orderList.
            if (oldSize >= preSize) {
                int newListSize = list.size();
                // Compares the last list.size() held rows with the new page; when exactly earlier
                // pages plus this page are held, these are that page's old rows.
                List<OrderItemBean> subList = orderList.subList(oldSize - newListSize, oldSize);
                LogUtils.logInfoWithTag(TAG4, "subList size:" + subList.size());
                LogUtils.logInfoWithTag(TAG4, "orderList size:" + orderList.size());
                if (isOrderListChanged(subList, list)) {
                    List<OrderItemBean> repList = new ArrayList<>();
                    // Earlier pages are copied out before clear because a subList is a view backed
                    // by orderList. With 30 held rows and page 2 reloaded with 12 changed rows,
                    // rows 0 to 14 stay, the 12 follow, and 27 remain.
                    List<OrderItemBean> orderSubList = orderList.subList(0, (currentPage - 1) * PAGE_SIZE);
                    LogUtils.logInfoWithTag(TAG4, "orderSubList size:" + orderSubList.size());
                    LogUtils.logInfoWithTag(TAG4, "orderList size:" + orderList.size());
                    repList.addAll(orderSubList);
                    repList.addAll(list);
                    orderList.clear();
                    orderList.addAll(repList);
                    orderAdapter.notifyDataSetChanged();
                    LogUtils.logInfoWithTag(TAG4, "orderList size:" + orderList.size());
                }
            } else {
                // The new rows start right after the old last one.
                int insertStart = orderList.size();
                // Otherwise the page is new and is appended.
                orderList.addAll(list);
                orderAdapter.notifyItemRangeInserted(insertStart, list.size());
            }
        }
    }

    /**
     * True when the old list is shorter than the new one or any of the first list.size() positions
     * differs by equalString; old rows past that are not compared, and a null on either side
     * counts as unchanged. Old 15 rows against 10 identical new ones gives false.
     */
    private boolean isOrderListChanged(List<OrderItemBean> subList, List<OrderItemBean> list) {
        if (subList != null && list != null) {
            if(subList.size() < list.size()){
                return true;
            }
            for (int j = 0,size = list.size(); j < size; j++) {
                OrderItemBean oldItem = subList.get(j);
                OrderItemBean newItem = list.get(j);
                if (ObjectUtils.isNotEqual(oldItem.equalString(), newItem.equalString())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ==================== 工具方法 ====================

    private void finishLoading() {
        // Starts the header refresh animation; its listener reloads page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Visibility callback; only a true signal refreshes.
     */
    private void handleRefreshSignal(boolean need) {
        if (need) {
            finishLoading();
        }
    }

    private boolean isFirstPage() {
        return currentPage == 1;
    }

    private void resetToFirstPage() {
        // Page 1 is set before loading, and the disposal in loadOrders drops any page load still
        // running.
        currentPage = 1;
        loadOrders();
    }

    public static Fragment newInstance() {
        return new OrderCompleteFragment();
    }
    @NonNull
    private String buildOsdUrl(String vendorCode,String orderSn) {
        // OSD uses the recovery base and any other code, here OSDV2, the second base; the order
        // number is appended as is, so A1 gives
        // …/osd-check/index.html#/orderDetails?stopBack=1&orderId=A1.
        String url = (TextUtils.equals(vendorCode, "OSD") ? Config.getRecoveryBaseUrl() : Config.getShunshBaseUrl())
                + "/osd-check/index.html#/orderDetails?stopBack=1&orderId=" + orderSn;
        return url;
    }
    @NonNull
    private String buildTcbUrl(String action, String code,String orderSn) {
        // The again action is sent as againOrder; any other action, such as order, passes
        // unchanged.
        String target = TextUtils.equals(action, ACTION_AGAIN) ? "againOrder" : action;
        // The query is a JSON object holding the order number, URL-encoded below, while the code
        // is appended as is.
        String query = ParamsMapHelper.of()
                .putIfValid("order_id", StringUtils.nullToEmpty(orderSn))
                .toJson();

        // For action again and code c1 this yields
        // …/m/sfFixLogin?target=againOrder&code=c1&transparencyBar=1&dark=1&query= followed by the
        // encoded JSON.
        return Config.getBangBaseUrl() + "/m/sfFixLogin?"
                + "target=" + target
                + "&code=" + code
                + "&transparencyBar=" + "1"
                + "&dark=" + "1"
                + "&query=" + URLEncoderUtils.encode(query);
    }
    private void recordOrderView() {
        // Reached only from the confirm dialog; without a selected order nothing is sent.
        if (selectedOrder == null) return;
        // Reports the order number without waiting; both callbacks ignore the outcome, and the
        // page opens right after the call regardless.
        RetrofitManager.getService()
                .reportOrder(RequestBodyHelper.create()
                        .put("orderId", selectedOrder.getOrderSn())
                        .build())
                .enqueue(new Callback<IResponse<Object>>() {
                    @Override public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {}
                    @Override public void onFailure(Call<IResponse<Object>> call, Throwable t) {}
                });
    }
}
