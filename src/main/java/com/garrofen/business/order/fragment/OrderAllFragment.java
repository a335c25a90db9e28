/*
 * Shows the "all orders" page as a paged list with pull-to-refresh, load-more and keyword search.
 * requestOrders fetches page currentPage and keeps only the newest call. onOrdersLoaded and
 * updateOrderList merge the rows into orderList, then advance the page. A row tap or "again" tap
 * sets selectedOrder and pendingAction. requestOrderDetail then fetches a login code and either
 * opens the vendor page at once or after a confirm dialog. Search and clear events from the parent
 * screen rewrite searchText. A search reloads from page 1, but only while this page is visible.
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

public class OrderAllFragment extends BaseMVPFragment {
  private static final String LOG_TAG = "OrderAllFragment";
  private static final int FIRST_PAGE = 1;
  private static final int RECYCLE_STATUS_5 = 5;
  private static final int RECYCLE_STATUS_6 = 6;
  /**
   * The code endpoint returns its payload as "code=<value>". Only data that starts with this
   * prefix is accepted.
   */
  private static final String CODE_PREFIX = "code=";
  /**
   * Used both as the rows sent to the server and in the paging arithmetic in updateOrderList, so
   * the two must stay equal.
   */
  private static final int PAGE_SIZE = 15;
  /**
   * 搜索文字
   */
  private String searchText;
  private final String actionAgain = "again";
  private final String actionOrder = "order";
  private Group orderEmptyGroup;
  private RecyclerView orderRecyclerView;
  private SmartRefreshLayout refreshLayout;
  private final List<OrderItemBean> orderList = new ArrayList<>();
  private OrderPageAdapter orderAdapter;
  /**
   * 下次请求需要的页码
   */
  private int currentPage = FIRST_PAGE;
  /**
   * The order the pending detail request, the dialog and the page opening all act on. It is
   * overwritten by every row or "again" tap that gets past the isRequesting guard.
   */
  private OrderItemBean selectedOrder;
  /**
   * Set just before the code request is sent and cleared in both callbacks. While true, taps on
   * any row are ignored.
   */
  private boolean isRequesting;
  /**
   * Either actionOrder or actionAgain. It decides whether the confirm dialog is skipped and is
   * passed on as the page type.
   */
  private String pendingAction;
  /**
   * The in-flight list request. requestOrders disposes it before starting another, so a stale page
   * cannot be merged after a newer one.
   */
  private Disposable requestDisposable;

  /**
   * 处理加载更多逻辑
   */
  private void onLoadMoreRequested(RefreshLayout refreshLayout) {
    loadNextPage();
  }

  /**
   * 加载下一页数据
   */
  private void loadNextPage() {
    requestOrders();
  }

  /**
   * 处理刷新逻辑
   */
  private void onRefreshRequested(RefreshLayout refreshLayout) {
    resetAndLoad();
  }

  /**
   * 比较两个订单集合是否更变
   */
  private boolean isListChanged(List<OrderItemBean> oldOrderList, List<OrderItemBean> newOrderList) {
    // A null list counts as unchanged, so updateOrderList leaves orderList alone in that case.
    if (oldOrderList == null || newOrderList == null) {
      return false;
    }

    // 旧多或者相等新的，判断是否修改
    if (oldOrderList.size() >= newOrderList.size()) {
      int newOrderListSize = newOrderList.size();
      for (int i = 0; i < newOrderListSize; i++) {
        OrderItemBean oldOrderItem = oldOrderList.get(i);
        OrderItemBean newOrderItem = newOrderList.get(i);

        // 比较两个订单内容是否变化
        boolean isChanged = ObjectUtils.isNotEqual(oldOrderItem.equalString(), newOrderItem.equalString());

        if (isChanged) {
          return true;
        }
      }
    } else { // 旧少新的，说明更变了
      // A longer new list is treated as changed without comparing any items.
      return true;
    }

    return false;
  }

  public static Fragment newInstance() {
    return new OrderAllFragment();
  }

  /**
   * 根据服务商，打开不同的订单页面
   */
  private void openOrderByVendor(String openPageType, String code) {
    // selectedOrder must be set before this call; the click handlers do that. "SSH" opens
    // OrderActivity, any unknown vendor code the V2 order flow (OrderRootActivity).
    String vendorCode = selectedOrder.getVendorCode();

    // Vendor codes are matched exactly, case included; tcb builds a login URL and opens it in
    // WebViewActivity.
    if (TextUtils.equals(vendorCode, "tcb")) {
      String url = buildTcbUrl(openPageType, code, selectedOrder.getOrderSn());
      WebViewActivity.navigate(getActivity(), url);
    } else if (TextUtils.equals(vendorCode, "gm")) {
      openGumaPage(openPageType, code, selectedOrder.getOrderSn());
    } else if (TextUtils.equals(vendorCode, "hsb")) {
      // hsb opens nothing and only shows the "not yet available" dialog.
      showUnavailableDialog();
    } else if (TextUtils.equals(vendorCode, "SSH")) {
      if (getActivity() != null) {
        OrderActivity.navigate(getActivity(), selectedOrder.getOrderSn(), UserSession.getInstance().getJobNum());
      }
    } else if (TextUtils.equals(vendorCode, "OSD") || TextUtils.equals(vendorCode, "OSDV2")) {
      String url = buildOsdUrl(vendorCode, selectedOrder.getOrderSn());
      WebActivity.navigate(requireContext(), url);
    } else {
      if (getActivity() != null) {
        OrderRootActivity.navigate(getActivity(), selectedOrder.getOrderSn());
      }
    }
  }

  /**
   * 打开谷米订单详情页
   */
  private void openGumaPage(String openPageType, String code, String orderSn) {
    // Any exception here, for example from building the JSON, is printed and swallowed, so the tap
    // then opens nothing.
    try {
      Obvomex.unregister();

      JSONObject jsonObject = new JSONObject();
      // The order id goes into a one-field JSON object, which is URL-encoded and passed with the
      // test-environment flag.
      jsonObject.putOpt("order_id", orderSn);

      GumaJumpUtil.startWebActivity(requireContext(), "", openPageType, code
        , URLEncoderUtils.encode(jsonObject.toString()), FXCommonConfig.getInstance().isTestEnv());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 更新订单集合数据
   */
  @SuppressLint("NotifyDataSetChanged")
  private void updateOrderList(List<OrderItemBean> resultList) {
    // On page 1 the list is only replaced and redrawn if the rows differ or the list has shrunk;
    // identical results leave the adapter alone.
    if (isFirstPage()) {
      // A first page shorter than a full page is the whole list (a search's few matches, say), so
      // rows held beyond it are stale and go too.
      if (isListChanged(orderList, resultList) || orderList.size() > resultList.size() && resultList.size() < PAGE_SIZE) {
        orderList.clear();
        orderList.addAll(resultList);
        // 更新了所有列表数据，需要刷新
        orderAdapter.notifyDataSetChanged();
      }
    } else {
      int oldOrderListSize = orderList.size();
      // The size the list should reach if this page is appended. For example, currentPage 2 with
      // 15 rows gives 15 + 15 = 30.
      int preSize = (currentPage - 1) * PAGE_SIZE + resultList.size();

      LogUtils.logInfoWithTag(LOG_TAG, "oldSize:" + oldOrderListSize);
      LogUtils.logInfoWithTag(LOG_TAG, "preSize:" + preSize);

      // When the list already holds at least that many rows, this page was loaded before, and its
      // rows are compared instead of appended.
      if (oldOrderListSize >= preSize) {
        // 原数据末尾与新数据等长的部分
        List<OrderItemBean> oldOrderListSubList = orderList.subList(oldOrderListSize - resultList.size(), oldOrderListSize);

        LogUtils.logInfoWithTag(LOG_TAG, "subList size:" + oldOrderListSubList.size());
        LogUtils.logInfoWithTag(LOG_TAG, "orderList size:" + orderList.size());

        if (isListChanged(oldOrderListSubList, resultList)) {
          List<OrderItemBean> formatList = new ArrayList<>();
          // 原数据 [0~currentPage] ~ 新数据resultList
          List<OrderItemBean> orderSubList = orderList.subList(0, (currentPage - 1) * PAGE_SIZE);
          LogUtils.logInfoWithTag(LOG_TAG, "orderSubList size:" + orderSubList.size());
          LogUtils.logInfoWithTag(LOG_TAG, "orderList size:" + orderList.size());
          formatList.addAll(orderSubList);
          formatList.addAll(resultList);
          orderList.clear();
          orderList.addAll(formatList);
          // 替换了部分列表数据，需要刷新
          orderAdapter.notifyDataSetChanged();
          LogUtils.logInfoWithTag(LOG_TAG, "orderList size:" + orderList.size());
        }
      } else {
        // The insert notice starts at the old size, so only the appended rows are redrawn.
        int startIndex = orderList.size();
        // 添加原list后面的数据
        orderList.addAll(resultList);
        // 添加了列表数据，仅刷新该部分
        orderAdapter.notifyItemRangeInserted(startIndex, resultList.size());
      }
    }
  }

  /**
   * 发送订单已点击事件，到服务端进行统计
   */
  private void reportOrderOpened() {
    // Without a selected order there is no id to report.
    if (selectedOrder == null) {
      return;
    }

    // The report is sent and forgotten; both callbacks are empty, so a failure has no effect.
    RetrofitManager.getService().reportOrder(RequestBodyHelper.create()
      .put("orderId", selectedOrder.getOrderSn())
      .build()).enqueue(new Callback<IResponse<Object>>() {
      @Override
      public void onResponse(Call<IResponse<Object>> call, Response<IResponse<Object>> response) {

      }

      @Override
      public void onFailure(Call<IResponse<Object>> call, Throwable t) {

      }
    });
  }

  /**
   * 清空原数据，从头搜索
   */
  private void resetAndLoad() {
    // Page 1 makes updateOrderList replace the list instead of appending to it.
    currentPage = FIRST_PAGE;
    requestOrders();
  }

  /**
   * registering the event bus for the current component,
   * allowing it to receive and handle events published on the EventBus.
   */
  private void registerEventBus() {
    EventBusManager.getInstance().register(this);
  }

  /**
   * 请求成功时调用
   */
  private void onOrdersLoaded(@NonNull OrderData value) {
    // A null or empty rows list ends paging: load-more is switched off and currentPage does not
    // move.
    List<OrderItemBean> resultList = value.getRows();

    if (resultList == null
      || resultList.isEmpty()) {
      refreshLayout.setEnableLoadMore(false);

      // 第一页无数据时，显示空布局
      if (isFirstPage()) {
        ViewUtil.setViewVisible(orderEmptyGroup, true);
        ViewUtil.setViewVisible(orderRecyclerView, false);
      } else {
        ToastUtils.showShort("没有更多数据了");
      }
      return;
    }

    refreshLayout.setEnableLoadMore(true);
    ViewUtil.setViewVisible(orderEmptyGroup, false);
    ViewUtil.setViewVisible(orderRecyclerView, true);

    // The merge must run before the increment, because updateOrderList works out its offsets from
    // the page it just loaded.
    updateOrderList(resultList);

    // 所有数据更新完成后，+1
    currentPage++;
  }

  /**
   * 请求结束时，关闭刷新和加载状态
   */
  private void finishLoading() {
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
  }

  /**
   * 请求失败时调用
   */
  private static void showErrorToast(Throwable value) throws Exception {
    ToastUtils.showShort(value.getLocalizedMessage());
  }

  /**
   * 显示当前功能暂未开放弹框
   */
  private void showUnavailableDialog() {
    CommonDialog.newInstance().setTitle("温馨提示").
      setContent("功能暂未开放，请联系【张三】工号:00000001 【李四】工号:00000002 【王五】工号:00000003 帮忙处理，感谢支持。")
      .showFromContext(getContext());
  }

  /**
   * 列表项点击
   */
  private void onOrderClick(int index) {
    // An index outside the list is ignored, as is a tap while a code request is still running.
    if (orderList.size() > index) {
      if (isRequesting) {
        return;
      }

      pendingAction = actionOrder;
      selectedOrder = orderList.get(index);

      requestOrderDetail();
    }
  }

  /**
   * 触发自动刷新
   */
  private void autoRefresh() {
    refreshLayout.autoRefresh();
  }

  /**
   * 列表项再下一单点击
   */
  private void onAgainClick(int index) {
    if (orderList.size() > index
      && !isRequesting) {
      pendingAction = actionAgain;
      selectedOrder = orderList.get(index);

      requestOrderDetail();
    }
  }

  private void unregisterEventBus() {
    EventBusManager.getInstance().unregister(this);
  }

  /**
   * 列表项客户反馈点击
   */
  private void onFeedbackClick(int index) {
    if (orderList.size() > index) {
      String orderSn = orderList.get(index).getOrderSn();
      FeedbackActivity.navigate(requireContext(), orderSn);
    }
  }

  /**
   * 请求自动刷新
   */
  private void requestAutoRefresh() {
    addVisibilityListener(this::onAutoRefreshResult);
  }

  /**
   * 拉取用户信息，获取打开页面所需的code
   */
  private void requestOrderDetail() {
    if (isRequesting) {
      return;
    }

    if (selectedOrder == null) {
      return;
    }

    isRequesting = true;

    // putIfValid builds the query from the user's job number and the order's vendor code; nulls
    // are turned into "" first.
    HashMap<String, String> paramsMap = ParamsMapHelper.<String, String>of()
    .putIfValid("code", StringUtils.nullToEmpty(UserSession.getInstance().getJobNum()))
    .putIfValid("vendorCode", StringUtils.nullToEmpty(selectedOrder.getVendorCode()))
    .getParams();

    RetrofitManager.getService().getUrlCodeParam(paramsMap).enqueue(new Callback<IResponse<String>>() {
      @Override
      public void onResponse(@NonNull Call<IResponse<String>> call, @NonNull Response<IResponse<String>> response) {
        // Cleared before anything else, so each early return below leaves rows tappable again.
        isRequesting = false;

        IResponse<String> body = response.body();
        if (body != null) {
          // 1 is the only success code. Any other code shows the server's message.
          if (body.getCode() == 1) {
            String data = body.getData();

            if (data == null || !data.startsWith(CODE_PREFIX)) {
              ToastUtils.showShort("请再次点击打开详情页");
              return;
            }

            // replace removes every "code=" in the string, not just the leading one. "code=ab12"
            // becomes "ab12".
            String code = data.replace(CODE_PREFIX, "");

            if (TextUtils.isEmpty(code)) {
              ToastUtils.showShort("请再次点击打开详情页");
              return;
            }

            // The trace info records the order number and code before either the direct opening or
            // the dialog.
            TraceHelper.getInstance().setCommonInfo(new Common(selectedOrder.getOrderSn(), code));
            TraceHelper.getInstance().trackButtonOrderCard();

            // recycleStatus 为 5 或 6，或再下一单时，不弹确认框，直接打开页面
            if (selectedOrder.getRecycleStatus() == RECYCLE_STATUS_5
              || selectedOrder.getRecycleStatus() == RECYCLE_STATUS_6
              || ObjectUtils.isEqual(actionAgain, pendingAction)) {
              // The "again" action and statuses 5 and 6 open directly, without the dialog. Only a
              // confirmed dialog reports the click through reportOrderOpened. A screen left before
              // the answer opens nothing.
              if (getActivity() != null) {
                openOrderByVendor(pendingAction, code);
              }
            } else if (getActivity() != null) {
              // The dialog gets the action, code, customer phone and order number, and it returns
              // the action and code to onDialogConfirmed.
              String phone = selectedOrder.getUserMobile();
              String orderSn = selectedOrder.getOrderSn();
              new ConfirmOrderDetailDialog(getActivity())
                .setData(pendingAction, code, phone, orderSn)
                .setCallback(this::onDialogConfirmed)
                .show();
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
        isRequesting = false;
        ToastUtils.showShort("获得用户信息接口异常");
      }

      /**
       * @param action 操作类型
       * @param code 接口返回的code
       */
      private void onDialogConfirmed(String action, String code) {
        // The report runs before navigation, and only on this dialog path.
        reportOrderOpened();
        openOrderByVendor(action, code);
      }
    });
  }

  @NonNull
  private String buildOsdUrl(String vendorCode, String orderSn) {
    // OSD uses the recovery base URL and OSDV2 the shunsh one. For example, OSD with order S1
    // gives recovery base + "/osd-check/index.html#/orderDetails?stopBack=1&orderId=S1".
    return ((TextUtils.equals(vendorCode, "OSD"))
      ? Config.getRecoveryBaseUrl()
      : Config.getShunshBaseUrl()) + "/osd-check/index.html#/orderDetails?stopBack=1"
        + "&orderId=" + orderSn;
  }

  /**
   * 获取数据
   */
  private void requestOrders() {
    // Disposing the earlier call means only the most recent page or search request can reach
    // onOrdersLoaded.
    if (requestDisposable != null && !requestDisposable.isDisposed()) {
      requestDisposable.dispose();
    }

    // A null searchText is sent as "", and type is fixed at 1; page and rows drive the paging.
    requestDisposable = RxHttp.postForm("scfront/recycle/gunApp/urlsForOrders")
        .setDomainToScfrontIfAbsent()
        .add("searchText", ObjectUtils.defaultIfNull(searchText, ""))
        .add("page", currentPage)
        .add("rows", PAGE_SIZE)
        .add("type", 1)
        .toObservableResponseV1(OrderData.class)
        .doFinally(this::postStopLoading)
        .as(RxLife.asOnMain(this))
        .subscribe(this::onOrdersLoaded, OrderAllFragment::showErrorToast);
  }

  @NonNull
  private String buildTcbUrl(String openPageType, String code, String orderSn) {
    String loginCode = code;
    String isLogin = "1";
    String dark = "1";

    String queryParams = ParamsMapHelper.of().putIfValid("order_id", StringUtils.nullToEmpty(orderSn)).toJson();

    // The internal "again" action becomes the target "againOrder"; any other page type is sent as
    // it is.
    if (TextUtils.equals(openPageType, actionAgain)) {
      openPageType = "againOrder";
    }

    // For example, type "order", code "ab12" and order S1 give base +
    // "/m/appLogin?target=order&code=ab12&transparencyBar=1&dark=1&query=" followed by the encoded
    // JSON holding order_id S1.
    return Config.getBangBaseUrl() + "/m/appLogin?target=" + openPageType
      + "&code=" + loginCode
      + "&transparencyBar=" + isLogin
      + "&dark=" + dark
      + "&query=" + URLEncoderUtils.encode(queryParams);
  }

  /**
   * 停止刷新
   */
  private void postStopLoading() throws Exception {
    // Posted to the main thread because doFinally can run on whichever thread ends the stream.
    ThreadUtils.postOnMainThread(this::finishLoading);
  }

  /**
   * 清空搜索内容
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OrderSearchClearEvent event) {
    LogUtils.logInfoWithTag(LOG_TAG, "OrderSearchClearEvent");
    // Only the keyword is cleared; the list keeps its current rows until the next refresh or
    // search.
    searchText = "";
  }

  /**
   * 处理搜索，当指定了搜索内容时，拉取数据
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OrderSearchEvent event) {
    if (event != null) {
      // The keyword is stored even when this page is hidden, so its next refresh or preload uses
      // it.
      searchText = event.getKeyword();
    }

    // 仅当前Fragment可见时，更新列表数据
    ObjectUtils.ifTrue(isCurrentlyVisible(), this::resetAndLoad);
  }

  /**
   * 处理自动刷新
   */
  private void onAutoRefreshResult(boolean isVisible) {
    if (isVisible) {
      autoRefresh();
    }
  }

  /**
   * 初始化订单列表
   */
  private void initRecyclerView() {
    orderRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    // 添加订单项分割线
    orderRecyclerView.addItemDecoration(new WhatEverItemDecoration(
      0,
      0,
      0,
      DimenUtils.dp2px(12)
      ));
    // The adapter is built on orderList, which updateOrderList changes in place before notifying
    // it.
    orderAdapter = new OrderPageAdapter(orderList);
    orderRecyclerView.setAdapter(orderAdapter);

    // 处理订单点击
    orderAdapter.setItemClickListener(position -> OrderAllFragment.this.onOrderClick((int) position));

    // 处理再下一单
    orderAdapter.setAgainClickListener(position -> OrderAllFragment.this.onAgainClick((int) position));

    // 处理客户反馈
    orderAdapter.setFeedbackClickListener(position -> OrderAllFragment.this.onFeedbackClick((int) position));
  }

  /**
   * Apply Smart Refresh Layout
   */
  private void initRefreshLayout() {
    // With auto load-more off, the next page is only fetched when the user pulls up past the end
    // of the list.
    refreshLayout.setEnableAutoLoadMore(false);
    refreshLayout.setRefreshFooter(new BallPulseFooter(requireContext()).setSpinnerStyle(SpinnerStyle.Scale));
    refreshLayout.setRefreshHeader(new MaterialHeader(requireContext()));
    // Load-more asks for currentPage, which onOrdersLoaded has already advanced; refresh goes back
    // to page 1.
    refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
    refreshLayout.setOnRefreshListener(this::onRefreshRequested);
  }

  /**
   * 是否第一页
   */
  private boolean isFirstPage() {
    return currentPage == FIRST_PAGE;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_order_all;
  }

  @Override
  protected void initData() {
    // 注册事件
    registerEventBus();
    // 初始化列表
    initRecyclerView();
    // 初始化刷新布局
    initRefreshLayout();
    // 请求自动刷新
    requestAutoRefresh();
  }

  @Override
  protected void initViews() {
    orderEmptyGroup = findView(R.id.group_order_empty);
    refreshLayout = findView(R.id.smartRefreshLayout);
    orderRecyclerView = findView(R.id.rv);
  }

  @Override
  public void onDestroy() {
    // 在生命周期结束时注销事件
    unregisterEventBus();
    // Unregistering comes before the base teardown, so no search event reaches a fragment that is
    // being destroyed.
    super.onDestroy();
  }

  @Override
  protected void lazyData() {
    super.lazyData();
    // autoRefresh plays the header animation and then goes through onRefreshRequested, which loads
    // page 1.
    autoRefresh();
  }

  @Override
  protected void preLoadData() {
    super.preLoadData();
    // The preload goes straight to page 1 with the current keyword. lazyData triggers an auto
    // refresh instead.
    resetAndLoad();
  }
}
