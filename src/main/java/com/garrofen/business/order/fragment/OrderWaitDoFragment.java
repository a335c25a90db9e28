/*
 * Shows a paged, pull-to-refresh list of pending orders and opens a tapped order in a page chosen
 * by its vendor code. Loading runs through loadOrders → handleOrderData → updateOrderList. pageNo
 * is reset to 1 on refresh and advanced only after a non-empty page, and rows are merged into
 * orderList, which the adapter shares. A tap sets selectedOrder and selectedType, then
 * requestUserInfoAndOpen fetches a one-time code before either a confirmation dialog or
 * openOrderByVendor runs. Search events change searchText and reload while the fragment is
 * visible.
 */
package com.garrofen.business.order.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prilero.limd.Obvomex;

import com.blankj.utilcode.util.ToastUtils;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

public class OrderWaitDoFragment extends BaseMVPFragment {
    private static final String TAG6 = "OrderWaitDoFragment";
    private static final int PAGE_TYPE_DEFAULT = 3;
    private static final int RECYCLE_STATUS_A = 5;
    private static final int RECYCLE_STATUS_B = 6;
    private static final String CODE_PREFIX = "code=";
    /**
     * Fifteen matches the rows value sent by loadOrders and the literal 15 used for page offsets
     * in updateOrderList, so all three must change together.
     */
    private static final int PAGE_SIZE = 15;

    private Group emptyGroup;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * These two values are what openAgainItem and openOrderItem store in selectedType, and what
     * the later checks compare against.
     */
    private final String againType = "again";
    private final String orderType = "order";

    private String searchText;
    private OrderPageAdapter orderAdapter;
    /**
     * The same list instance is handed to OrderPageAdapter, so it is only mutated in place, and
     * each change is followed by an adapter notify call.
     */
    private final List<OrderItemBean> orderList = new ArrayList<>();
    /**
     * The number of the next page to request; 1 marks the first page for isFirstPage and
     * updateOrderList.
     */
    private int pageNo = 1;
    private OrderItemBean selectedOrder;
    /**
     * Set just before the code request is enqueued and cleared in both of its callbacks, so taps
     * are ignored while a request is in flight.
     */
    private boolean isRequesting;
    private String selectedType;
    /**
     * Kept so that loadOrders can dispose a pending load before it starts a new one.
     */
    private Disposable loadDisposable;

    private void finishRefreshing() {
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
    }

    private void finishRefreshOnMain() throws Exception {
        // doFinally may run off the main thread, so stopping the header and footer is posted to
        // the main thread.
        ThreadUtils.postOnMainThread(this::finishRefreshing);
    }

    private static void showErrorToast(Throwable throwable) throws Exception {
        // On a load error only the message is shown; orderList and pageNo keep their values.
        ToastUtils.showShort(throwable.getLocalizedMessage());
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        resetAndLoad();
    }


    private void loadMore() {
        this.loadOrders();
    }

    // Returns true when the new data differs from the cached data.
    private boolean hasSameItems(List<OrderItemBean> oldData, List<OrderItemBean> newData) {
        // If either list is null the result is false, so nothing is replaced.
        if (oldData != null && newData != null) {
            // A longer new list counts as changed outright. For example, 10 cached rows and 15 new
            // rows gives true.
            if (oldData.size() < newData.size()) {
                return true;
            } else {
                int requestSize = newData.size();

                // Otherwise only the first newData.size() positions are compared by equalString.
                // With 15 cached and 10 new rows, rows 11 to 15 of the cache are never looked at.
                for(int i = 0; i < requestSize; ++i) {
                    OrderItemBean odata = oldData.get(i);
                    OrderItemBean ndata = newData.get(i);
                    if (ObjectUtils.isNotEqual(odata.equalString(), ndata.equalString())) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    public OrderWaitDoFragment() {
    }

    public static OrderWaitDoFragment newInstance() {
        OrderWaitDoFragment fragment = new OrderWaitDoFragment();
        return fragment;
    }

    /**
     * Uses selectedOrder, so it must be called only after selectedOrder has been set. Vendor codes
     * are matched exactly and case-sensitively. Any unlisted code, including null, opens the V2
     * order flow (OrderRootActivity); "SSH" opens the native OrderActivity.
     */
    private void openOrderByVendor(String type, String code) {
        String vendorCode = this.selectedOrder.getVendorCode();
        if (TextUtils.equals(vendorCode, "tcb")) {
            String webUrl = this.buildWebUrl(type, code, this.selectedOrder.getOrderSn());
            WebViewActivity.navigate(this.getActivity(), webUrl);
        } else if (TextUtils.equals(vendorCode, "gm")) {
            this.openGumaPage(type, code, this.selectedOrder.getOrderSn());
        } else if (TextUtils.equals(vendorCode, "hsb")) {
            this.showFeatureNotOpen();
        } else if (TextUtils.equals(vendorCode, "SSH")) {
            if (this.getActivity() != null) {
                OrderActivity.navigate(this.getActivity(), this.selectedOrder.getOrderSn(), UserSession.getInstance().getJobNum());
            }

        } else if (TextUtils.equals(vendorCode, "OSD")) {
            String url = buildOsdUrl(this.selectedOrder.getOrderSn());
            WebActivity.navigate(this.requireContext(), url);
        }else {
            if (this.getActivity() != null) {
                OrderRootActivity.navigate(this.getActivity(), this.selectedOrder.getOrderSn());
            }
        }

    }

    private void openGumaPage(String type, String code, String orderSn) {
        // Obvomex is unregistered before the page is launched. The order sn is sent as a
        // URL-encoded JSON object under "order_id". Any exception is only printed, so no page
        // opens and the user sees no message.
        try {
            Obvomex.unregister();
            JSONObject jSONObject = new JSONObject();
            jSONObject.putOpt("order_id", orderSn);
            GumaJumpUtil.startWebActivity(this.requireContext(), "", type, code, URLEncoderUtils.encode(jSONObject.toString()), FXCommonConfig.getInstance().isTestEnv());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    // First page replaces changed data; later pages either replace an already loaded, changed page or are appended.
    @SuppressLint("NotifyDataSetChanged")
    private void updateOrderList(List<OrderItemBean> pageData) {
        // On a refresh that returns 15 rows equal to the first 15 cached ones, nothing is cleared,
        // so rows from later pages stay in the list.
        if (this.isFirstPage()) {
            // A first page shorter than a full page is the whole list (a search's few matches,
            // say), so rows held beyond it are stale and go too.
            if (this.hasSameItems(this.orderList, pageData) || this.orderList.size() > pageData.size() && pageData.size() < 15) {
                this.orderList.clear();
                this.orderList.addAll(pageData);
                this.orderAdapter.notifyDataSetChanged();
            }
        } else {
            int oldSize = this.orderList.size();
            // preSize is the list size expected once this page is in place. For pageNo 3 and 15
            // rows that is 2*15+15 = 45, and a list that already holds 45 or more means this page
            // was loaded before.
            int preSize = (this.pageNo - 1) * 15 + pageData.size();
            LogUtils.logPairIgnored("OrderWaitDoFragment", "oldSize:" + oldSize);
            LogUtils.logPairIgnored("OrderWaitDoFragment", "preSize:" + preSize);
            if (oldSize >= preSize) {
                int requestSize = pageData.size();
                // The tail of the list, as long as the incoming page, is compared. With oldSize
                // 45, pageNo 3 and 15 rows that is indices 30 to 44, the earlier copy of page 3.
                List<OrderItemBean> subList = this.orderList.subList(oldSize - requestSize, oldSize);
                LogUtils.logPairIgnored("OrderWaitDoFragment", "subList size:" + subList.size());
                LogUtils.logPairIgnored("OrderWaitDoFragment", "orderList size:" + this.orderList.size());
                if (this.hasSameItems(subList, pageData)) {
                    ArrayList<OrderItemBean> orderNewList = new ArrayList<>();
                    // When the tail differs, the first (pageNo-1)*15 rows are kept and the new
                    // page follows them. Any rows past this page are dropped, so with oldSize 60
                    // and pageNo 3 the list becomes 30+15 = 45.
                    List<OrderItemBean> orderSubList = this.orderList.subList(0, (this.pageNo - 1) * 15);
                    LogUtils.logPairIgnored("OrderWaitDoFragment", "orderSubList size:" + orderSubList.size());
                    LogUtils.logPairIgnored("OrderWaitDoFragment", "orderList size:" + this.orderList.size());
                    // orderSubList is a view backed by orderList, so it is copied into
                    // orderNewList before orderList is cleared.
                    orderNewList.addAll(orderSubList);
                    orderNewList.addAll(pageData);
                    this.orderList.clear();
                    this.orderList.addAll(orderNewList);
                    this.orderAdapter.notifyDataSetChanged();
                    LogUtils.logPairIgnored("OrderWaitDoFragment", "orderList size:" + this.orderList.size());
                }
            } else {
                // A page beyond the loaded rows is appended, and only the new range is announced.
                // For example, 15 rows plus 15 inserts positions 15 to 29.
                int positionStart = this.orderList.size();
                this.orderList.addAll(pageData);
                this.orderAdapter.notifyItemRangeInserted(positionStart, pageData.size());
            }
        }

    }

    private void reportOrderClick() {
        if (this.selectedOrder != null) {
            // The report runs without waiting, and both its success and its failure are ignored.
            RetrofitManager.getService().reportOrder(RequestBodyHelper.create().put("orderId", this.selectedOrder.getOrderSn()).build()).enqueue(new Callback<IResponse<Object>>() {
                @Override
                public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {
                }

                @Override
                public void onFailure(Call<IResponse<Object>> call, Throwable t) {
                }
            });
        }
    }

    private void resetAndLoad() {
        this.pageNo = 1;
        this.loadOrders();
    }

    private void registerEventBus() {
        EventBusManager.getInstance().register(this);
    }

    private void handleOrderData(@NonNull OrderData data) {
        List<OrderItemBean> pageData = data.getRows();
        // pageNo advances only for a non-empty page, so an empty reply leaves it on the page that
        // came back empty.
        if (pageData != null && !pageData.isEmpty()) {
            // Load-more is turned back on here because an earlier empty page turns it off.
            this.refreshLayout.setEnableLoadMore(true);
            ViewUtil.setViewVisible(this.emptyGroup, false);
            ViewUtil.setViewVisible(this.recyclerView, true);
            this.updateOrderList(pageData);
            ++this.pageNo;
        } else {
            this.refreshLayout.setEnableLoadMore(false);
            // An empty first page swaps the list for the empty view. An empty later page keeps the
            // list and only shows a toast.
            if (this.isFirstPage()) {
                ViewUtil.setViewVisible(this.emptyGroup, true);
                ViewUtil.setViewVisible(this.recyclerView, false);
            } else {
                ToastUtils.showShort("没有更多数据了");
            }
        }

    }

    private void showFeatureNotOpen() {
        CommonDialog.newInstance().setTitle("温馨提示").setContent("功能暂未开放，请联系【张三】工号:00000001 【李四】工号:00000002 【王五】工号:00000003 帮忙处理，感谢支持。").showFromContext(this.getContext());
    }

    private void finishLoading() {
        // autoRefresh runs the header animation and calls the refresh listener, which is onRefresh
        // and then resetAndLoad.
        this.refreshLayout.autoRefresh();
    }

    private void unregisterEventBus() {
        EventBusManager.getInstance().unregister(this);
    }

    private void observeLoginState() {
        // onLoginChanged is registered with the base fragment; a true value refreshes the list.
        this.addVisibilityListener(this::onLoginChanged);
    }

    private void openAgainItem(int position) {
        // Taps past the end of the list, or made while a code request is pending, are ignored.
        // This keeps selectedOrder as the order the pending request belongs to.
        if (this.orderList.size() > position && !this.isRequesting) {
            this.selectedType = "again";
            this.selectedOrder = this.orderList.get(position);
            this.requestUserInfoAndOpen();
        }

    }

    private void openOrderItem(int position) {
        if (this.orderList.size() > position && !this.isRequesting) {
            this.selectedType = "order";
            this.selectedOrder = this.orderList.get(position);
            this.requestUserInfoAndOpen();
        }

    }

    private void openFeedback(int position) {
        // Unlike the two open paths, feedback is not blocked by a pending code request.
        if (this.orderList.size() > position) {
            OrderItemBean orderItemBean = this.orderList.get(position);
            String orderId = orderItemBean.getOrderSn();
            FeedbackActivity.navigate(this.requireContext(), orderId);
        }

    }

    private void requestUserInfoAndOpen() {
        if (!this.isRequesting) {
            if (this.selectedOrder != null) {
                this.isRequesting = true;
                // The job number and vendor code are sent, and null values are turned into empty
                // strings before putIfValid sees them.
                HashMap paramMap = ParamsMapHelper.of().putIfValid("code", StringUtils.nullToEmpty(UserSession.getInstance().getJobNum())).putIfValid("vendorCode", StringUtils.nullToEmpty(this.selectedOrder.getVendorCode())).getParams();
                RetrofitManager.getService().getUrlCodeParam(paramMap).enqueue(new Callback<IResponse<String>>() {
                    @Override
                    public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
                        // Cleared first, so every return path below lets later taps start a new
                        // request.
                        OrderWaitDoFragment.this.isRequesting = false;
                        IResponse<String> body = response.body();
                        if (body != null) {
                            if (body.isSuccessV1()) {
                                String data = body.getData();
                                // The data must start with the prefix, which is then removed. For
                                // example, "code=ab12" gives "ab12", while a bare "code=" gives an
                                // empty code and the retry toast.
                                if (data == null || !data.startsWith("code=")) {
                                    ToastUtils.showShort("请再次点击打开详情页");
                                    return;
                                }

                                String code = data.replace("code=", "");
                                if (TextUtils.isEmpty(code)) {
                                    ToastUtils.showShort("请再次点击打开详情页");
                                    return;
                                }

                                TraceHelper.getInstance().setCommonInfo(new Common(OrderWaitDoFragment.this.selectedOrder.getOrderSn(), code));
                                TraceHelper.getInstance().trackButtonOrderCard();
                                // Orders with recycle status 5 or 6, and the "again" path, skip
                                // the confirmation dialog and open directly. That direct path also
                                // skips reportOrderClick, which only openOrder calls.
                                if (OrderWaitDoFragment.this.selectedOrder.getRecycleStatus() != 5 && OrderWaitDoFragment.this.selectedOrder.getRecycleStatus() != 6 && !ObjectUtils.isEqual("again", OrderWaitDoFragment.this.selectedType)) {
                                    if (OrderWaitDoFragment.this.getActivity() != null) {
                                        String userMobile = OrderWaitDoFragment.this.selectedOrder.getUserMobile();
                                        String showOrderSn = OrderWaitDoFragment.this.selectedOrder.getOrderSn();
                                        (new ConfirmOrderDetailDialog(OrderWaitDoFragment.this.getActivity())).setData(OrderWaitDoFragment.this.selectedType, code, userMobile, showOrderSn).setCallback((type, codeVal) -> openOrder(type, codeVal)).show();
                                    }
                                } else if (OrderWaitDoFragment.this.getActivity() != null) {
                                    OrderWaitDoFragment.this.openOrderByVendor(OrderWaitDoFragment.this.selectedType, code);
                                }
                            } else {
                                ToastUtils.showShort(body.getMsg());
                            }
                        } else {
                            ToastUtils.showShort("获得用户信息失败 body is null");
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<IResponse<String>> call, @NonNull Throwable t) {
                        OrderWaitDoFragment.this.isRequesting = false;
                        ToastUtils.showShort("获得用户信息接口异常");
                    }

                    // The click is reported first, and then the vendor page opens with the type
                    // and code the dialog returned.
                    private void openOrder(String type, String code) {
                        OrderWaitDoFragment.this.reportOrderClick();
                        OrderWaitDoFragment.this.openOrderByVendor(type, code);
                    }
                });
            }
        }
    }

    @NonNull
    private String buildOsdUrl(String tempOrderSn) {
        // The order sn is appended to a hash-route query on the base URL, with stopBack=1 placed
        // ahead of it.
        return Config.getShunshBaseUrl() + "/osd-check/index.html#/orderDetails?stopBack=1&orderId=" + tempOrderSn;
    }

    private void loadOrders() {
        Disposable disposable = this.loadDisposable;
        // A pending load is dropped before a new one starts, so a reply for an older page cannot
        // be merged after a refresh has reset pageNo.
        if (disposable != null && !disposable.isDisposed()) {
            this.loadDisposable.dispose();
        }

        // The form sends searchText (empty when unset), page pageNo, 15 rows and type 3. doFinally
        // stops the header and footer on both success and error, and RxLife binds the subscription
        // to this fragment's lifecycle.
        this.loadDisposable = RxHttp.postForm("scfront/recycle/gunApp/urlsForOrders").setDomainToScfrontIfAbsent().add("searchText", ObjectUtils.defaultIfEmpty(this.searchText, "")).add("page", this.pageNo).add("rows", 15).add("type", 3).toObservableResponseV1(OrderData.class).doFinally(this::finishRefreshOnMain).as(RxLife.asOnMain(this)).subscribe(this::handleOrderData, OrderWaitDoFragment::showErrorToast);
    }

    @NonNull
    private String buildWebUrl(String type, String code, String orderSn) {
        String query = ParamsMapHelper.of().putIfValid("order_id", StringUtils.nullToEmpty(orderSn)).toJson();
        StringBuilder urlBuilder = new StringBuilder();
        // "again" becomes target=againOrder; any other type is used as it is. The code is appended
        // raw, and only the JSON query holding order_id is URL-encoded.
        urlBuilder.append(Config.getBangBaseUrl()).append("/m/sfFixLogin?").append("target=").append(TextUtils.equals(type, "again") ? "againOrder" : type).append("&code=").append(code).append("&transparencyBar=").append("1").append("&dark=").append("1").append("&query=").append(URLEncoderUtils.encode(query));
        return urlBuilder.toString();
    }

    private void initRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        this.recyclerView.addItemDecoration(new WhatEverItemDecoration(0, 0, 0, DimenUtils.dp2px(12)));
        this.orderAdapter = new OrderPageAdapter(this.orderList);
        this.recyclerView.setAdapter(this.orderAdapter);
        this.orderAdapter.setItemClickListener((position) -> this.openOrderItem((int) position));
        this.orderAdapter.setAgainClickListener((position) -> this.openAgainItem((int) position));
        this.orderAdapter.setFeedbackClickListener((position) -> this.openFeedback((int) position));
    }

    private void initRefreshLayout() {
        // With automatic load-more off, the next page loads only when the user pulls the footer.
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setRefreshFooter(new BallPulseFooter(this.requireContext()));
        this.refreshLayout.setRefreshHeader(new MaterialHeader(this.requireContext()));
        this.refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        this.refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private boolean isFirstPage() {
        return this.pageNo == 1;
    }

    private void onLoginChanged(boolean isLogin) {
        if (isLogin) {
            this.finishLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_wait_do;
    }

    @Override
    protected void initData() {
        // The listeners and adapter are set up here, before any refresh can call loadOrders or
        // handleOrderData.
        this.registerEventBus();
        this.initRecyclerView();
        this.initRefreshLayout();
        this.observeLoginState();
    }

    @Override
    protected void initViews() {
        this.emptyGroup = this.findView(R.id.group_order_empty);
        this.refreshLayout = this.findView(R.id.smartRefreshLayout);
        this.recyclerView = this.findView(R.id.rv);
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in initData, so search events stop once the fragment is
        // destroyed.
        this.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void lazyData() {
        super.lazyData();
        // Loads through the refresh header, so the user sees the animation, whereas preLoadData
        // calls resetAndLoad with no animation.
        this.finishLoading();
    }

    @Override
    protected void preLoadData() {
        super.preLoadData();
        this.resetAndLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderSearchClearEvent event) {
        LogUtils.logPairIgnored("OrderWaitDoFragment", "OrderSearchClearEvent");
        // Clearing does not reload; the empty text is used on the next refresh or load-more.
        this.searchText = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderSearchEvent event) {
        if (event != null) {
            this.searchText = event.getKeyword();
        }


        // A hidden fragment keeps the new keyword and only uses it on its next load. A null event
        // keeps the old keyword but still reloads when visible.
        ObjectUtils.ifTrue(this.isCurrentlyVisible(), this::resetAndLoad);
    }
}
