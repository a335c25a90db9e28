/*
 * Shows one recycle order's detail page. The order number comes from the fragment arguments, and
 * each time the fragment becomes visible it fetches the order detail and, when the locally stored
 * status is AFTER_SCAN, the scan result. Each detail response empties every section container and
 * rebuilds it from the new bean. Each card's variant follows the server status, or, for the bottom
 * bar and the change-new card, the locally stored scan status. Scan results are checked against
 * the detail and end in a unique-code association that moves the stored status forward, while
 * refresh events and sticky fragment-choice events link this page to the other order pages through
 * EventBus.
 */
package com.garrofen.business.order.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.bean.request.Common
import com.garrofen.business.order.bean.ChannelType
import com.garrofen.business.order.bean.DiffPriceV2Bean
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.QRScanV2Bean
import com.garrofen.business.order.bean.QualityInfoV2Bean
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.business.order.dialog.SysPhoneModelDialog
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.business.order.widget.AgainQualityView
import com.garrofen.business.order.widget.ChangeNewV1CardView
import com.garrofen.business.order.widget.ChangeNewV2CardView
import com.garrofen.business.order.widget.ChangeNewV3CardView
import com.garrofen.business.order.widget.ChangeNewV4CardView
import com.garrofen.business.order.widget.ChangeNewV5CardView
import com.garrofen.business.order.widget.IMEIView
import com.garrofen.business.order.widget.OperatorView
import com.garrofen.business.order.widget.OrderBottomV1View
import com.garrofen.business.order.widget.OrderBottomV2View
import com.garrofen.business.order.widget.OrderBottomV3View
import com.garrofen.business.order.widget.OrderBottomV4View
import com.garrofen.business.order.widget.OrderBottomV5View
import com.garrofen.business.order.widget.OrderBottomV6View
import com.garrofen.business.order.widget.OrderInfoView
import com.garrofen.business.order.widget.OrderStatusV1View
import com.garrofen.business.order.widget.OrderStatusV2View
import com.garrofen.business.order.widget.OrderStatusV3View
import com.garrofen.business.order.widget.OrderStatusV4View
import com.garrofen.business.order.widget.OrderStatusV5View
import com.garrofen.business.order.widget.OrderStatusV6View
import com.garrofen.business.order.widget.OrderStatusV7View
import com.garrofen.business.order.widget.ProductInfoV1View
import com.garrofen.business.order.widget.ProductInfoV2View
import com.garrofen.business.order.widget.ProductInfoV3View
import com.garrofen.business.order.widget.ProductInfoV4View
import com.garrofen.business.order.widget.QualityResultView
import com.garrofen.business.order.widget.ReviewOperationView
import com.garrofen.common.ext.isNull
import com.garrofen.common.ext.toOrderStatus
import com.garrofen.common.ext.orderStatus
import com.garrofen.common.ext.orStoredValue
import com.garrofen.common.ext.parseChannelType
import com.garrofen.common.ext.parseRecycleType
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.manager.EventBusManager
import com.garrofen.constants.FXCommonConfig
import com.garrofen.dialog.LoadingHelper
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.ThreadUtils
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.widget.title.CommonTitleBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import com.garrofen.common.manager.UserSession

/**
 * Holds one order's state across asynchronous requests: every section helper reads orderDetail, so
 * the helpers may run only after a detail has been applied.
 */
class OrderDetailFragment : BaseMVPFragment() {

    companion object {

        /**
         * newInstance writes this key and readOrderNoArgument reads it back; if the two keys
         * differed, orderNo would stay null and the not-found dialog would appear.
         */
        private const val EXTRA_ORDER_NO_KEY = "extra_order_no"

        /**
         * A null orderNo is stored as it is; initData then shows the not-found dialog, which
         * finishes the host activity when confirmed.
         */
        @JvmStatic
        fun newInstance(orderNo: String?): OrderDetailFragment {
            val fragment = OrderDetailFragment()
            val mBundle = Bundle()
            mBundle.putString(EXTRA_ORDER_NO_KEY, orderNo)
            fragment.arguments = mBundle
            return fragment
        }
    }

    // View
    private lateinit var titleBar: CommonTitleBar
    private lateinit var flContent: FrameLayout
    private lateinit var clContent: ConstraintLayout
    private lateinit var llContent: LinearLayout
    private lateinit var flBottom: FrameLayout
    private lateinit var flAuditRefresh: FrameLayout
    private lateinit var flOrderStatus: FrameLayout//订单状态
    private lateinit var flOperator: FrameLayout//用户处理
    private lateinit var flProduct: FrameLayout//产品信息
    private lateinit var flQualityResults: FrameLayout//质检结果
    private lateinit var flAgainQuality: FrameLayout//二次质检
    private lateinit var flImei: FrameLayout//IMEI
    private lateinit var flOrderDetail: FrameLayout
    /**
     * Filled only by addChangeNewByStatus, which runs from the diff-price callback and never from
     * addAllSections.
     */
    private lateinit var flChangeNew: FrameLayout

    // loading
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Read once in initData; it is the billNo of every request and the key under which the local
     * scan status is saved and read.
     */
    private var orderNo: String? = null
    /**
     * Replaced by each detail response. It is null until the first response arrives, which is why
     * scan results are parked in pendingScan and the section builders return early.
     */
    private var orderDetail: OrderDetailV2Bean? = null
    /**
     * Set by the first successful sync on a WAIT_COME order, so the SYNC_FINISH step, the
     * re-request and the success dialog run at most once per fragment instance.
     */
    private var syncFinished = false
    /**
     * A scan result that came back before any detail; applyOrderDetail replays it and clears it.
     * Only one is kept, so a newer result replaces an older one.
     */
    private var pendingScan: QRScanV2Bean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_detail
    }

    /**
     * Only binds the containers. The detail callbacks fill them later, and clearAllContainers
     * relies on them being bound before any response arrives.
     */
    override fun initViews() {
        titleBar = findView(R.id.titleBar)
        flContent = findView(R.id.fl_content)
        clContent = findView(R.id.cl_content)
        flBottom = findView(R.id.fl_bottom)
        llContent = findView(R.id.ll_content)
        flAuditRefresh = findView(R.id.fl_audit_refresh)
        flOrderStatus = findView(R.id.fl_order_status)
        flOperator = findView(R.id.fl_operator)
        flProduct = findView(R.id.fl_product)
        flQualityResults = findView(R.id.fl_quality_results)
        flAgainQuality = findView(R.id.fl_again_quality)
        flImei = findView(R.id.fl_imei)
        flOrderDetail = findView(R.id.fl_order_detail)
        flChangeNew = findView(R.id.fl_change_new)
    }

    /**
     * The order matters: EventBus registration comes first so that refresh events are received,
     * and orderNo must be read before the trace setup, the visibility listener and the not-found
     * check use it.
     */
    override fun initData() {
        registerEventBus()
        readOrderNoArgument()
        setupTitleBar()
        initLoadingHelper()
        traceOrderView()
        subscideReadyState()
        showOrderNotFoundDialog()
    }

    /**
     * 就绪后加载订单详情和扫码信息
     */
    private fun subscideReadyState() {
        // The listener receives a visibility flag. Each time the flag is true, the open-detail
        // trace is closed and both requests are sent again, so returning to this page reloads the
        // detail.
        addVisibilityListener {
            if (it) {
                stopTrace()
                requestOrderDetail()
                requestScanMsg()
            }
        }
    }

    /**
     * Unregistering before super means onRefreshEvent is no longer delivered to a fragment that is
     * being destroyed.
     */
    override fun onDestroy() {
        unregisterEventBus()
        super.onDestroy()
    }

    /**
     * The refresh buttons of the cards and pages post this event; the detail is fetched again when
     * it is the page shown. A hidden detail fetches when it shows again (the ready listener), so a
     * refresh posted with a switch to another page (photos after the exception choice) does not
     * bring the detail back over that page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: OrderRefreshEventV2) {
        if (isCurrentlyVisible) {
            requestOrderDetail()
        }
    }

    /**
     * 订单详情接口
     */
    private fun requestOrderDetail() {
        // The loading dialog is shown on subscribe and dismissed in doFinally, both posted to the
        // main thread, so it closes on success and on error alike. lifeOnMain ties the request to
        // this fragment's lifecycle and delivers the result on the main thread.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/detail")
            .add("billNo", orderNo)
            .asClass(OrderDetailV2Bean::class.java)
            .doOnSubscribe { ThreadUtils.postOnMainThread { loadingHelper.show() } }
            .doFinally { ThreadUtils.postOnMainThread { loadingHelper.dismiss() } }
            .lifeOnMain(this)
            .subscribe(
                { applyOrderDetail(it) },
                { ToastUtils.showErrorToast(it) }
            )
    }

    /**
     * 获取质检信息
     */
    private fun requestQualityData() {
        // Only REVIEWED and WAIT_OPERATOR_MAKE_UP orders fetch review info; for any other status
        // the quality-results container stays empty after clearAllContainers. The list arrives
        // after the synchronous sections have already been built.
        orderDetail ?: return
        val orderStatus = orderDetail!!.toOrderStatus(orderDetail!!.statusId)
        if (orderStatus == OrderStatus.REVIEWED ||
            orderStatus == OrderStatus.WAIT_OPERATOR_MAKE_UP){
            RxHttp.postJson("api/front/recycle/client/app-manage/anonymous/reviewInfo")
                .add("billNo", orderNo)
                .asList(QualityInfoV2Bean::class.java)
                .lifeOnMain(this)
                .subscribe(
                    { addQualityResults(it) },
                    { ToastUtils.showErrorToast(it) }
                )
        }
    }

    /**
     * 获取差价
     */
    private fun requestDiffPrice() {
        // The amount returned here is written into the current detail before the change-new card
        // is built from it.
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/tryTrade")
            .add("billNo", orderNo)
            .asClass(DiffPriceV2Bean::class.java)
            .lifeOnMain(this)
            .subscribe(
                { onDiffPriceLoaded(it) },
                { ToastUtils.showErrorToast(it) }
            )
    }

    /**
     * 扫码信息
     */
    private fun requestScanMsg() {
        // Sent only while the stored status for this order number is AFTER_SCAN. The unique code
        // sent is orderNo.orStoredValue(), the same value the association request uses.
        if(orderNo.orderStatus() != OrderStatus.AFTER_SCAN) return
        RxHttp.postJson("api/front/recycle/client/app-manage/order/scanQrCode")
            .add("uniqueCode", orderNo.orStoredValue())
            .asClass(QRScanV2Bean::class.java)
            .lifeOnMain(this)
            .subscribe(
                { applyScanResult(it) },
                { ToastUtils.showErrorToast(it) }
            )
    }

    /**
     * 唯一码关联
     */
    private fun requestAssociateUniqueCode() {
        // Both the bill number and the unique code are sent. The response body is ignored: only
        // success moves on to handleSyncFinished, and an error leaves the stored status unchanged.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/associationUniqueCode")
            .add("billNo", orderNo)
            .add("uniqueCode", orderNo.orStoredValue())
            .asClass(Any::class.java)
            .doOnSubscribe { ThreadUtils.postOnMainThread { loadingHelper.show() } }
            .doFinally { ThreadUtils.postOnMainThread { loadingHelper.dismiss() } }
            .lifeOnMain(this)
            .subscribe(
                { handleSyncFinished() },
                { ToastUtils.showErrorToast(it) }
            )
    }

    /**
     * 初始化加载框
     */
    private fun initLoadingHelper() {
        // Must run before any request, because the detail and association requests both show and
        // dismiss this helper.
        loadingHelper = LoadingHelper().init(context)
    }

    /**
     * 获取订单号
     */
    private fun readOrderNoArgument() {
        // Without arguments orderNo stays null.
        arguments?.let {
            orderNo = it.getString(EXTRA_ORDER_NO_KEY)
        }
    }

    private fun setupTitleBar() {
        titleBar
            .setTitle("订单详情")
            .setCloseVisible(true)
    }

    /**
     * 注册 EventBus
     */
    private fun registerEventBus() {
        // Lets onRefreshEvent receive OrderRefreshEventV2 on the main thread; the matching
        // unregister is in onDestroy.
        EventBusManager.getInstance().register(this)
    }

    /**
     * 解注册 EventBus
     */
    private fun unregisterEventBus() {
        EventBusManager.getInstance().unregister(this)
    }

    /**
     * 数据埋点
     */
    private fun traceOrderView() {
        // Common trace info is set only for a non-empty order number, paired with the session's
        // job number.
        if (!orderNo.isNullOrEmpty()) {
            TraceHelper.getInstance().setCommonInfo(Common(orderNo, UserSession.getInstance().jobNum))
        }
    }

    /**
     * 清空view
     */
    private fun clearAllContainers() {
        // Every section container is emptied before a new detail is applied; without this, each
        // refresh would stack a second copy of every card.
        flAgainQuality.removeAllViews()
        flAuditRefresh.removeAllViews()
        flChangeNew.removeAllViews()
        flOperator.removeAllViews()
        flImei.removeAllViews()
        flOrderDetail.removeAllViews()
        flOrderStatus.removeAllViews()
        flProduct.removeAllViews()
        flQualityResults.removeAllViews()
        flBottom.removeAllViews()
    }

    /**
     * 默认其他信息
     */
    private fun addAllSections() {
        // requestQualityData only starts a request. The other calls build their cards at once,
        // each into its own container, so the order of the calls does not decide what order the
        // cards appear in on screen.
        requestQualityData()
        addReviewOperationView()
        addOrderInfoView()
        addImeiView()
        addAgainQualityView()
        addProductInfoByStatus()
        addOperatorView()
        addBottomByStatus()
        showStatusView()
    }

    private fun showOrderNotFoundDialog() {
        if (orderNo.isNullOrEmpty()) {
            CommonV2Dialog.newInstance()
                .setTitle("提示")
                .setContent("未找到该订单号，请退出重试")
                .setGravity(Gravity.CENTER)
                .setSureText("知道了")
                .setShowSureButton(true)
                .setOnSureClickListener { finishActivity() }
                .showFromContext(context)
        }
    }

    // ---------------------- 请求回调 ----------------------

    private fun applyOrderDetail(bean: OrderDetailV2Bean) {
        // Closes the trace, empties the containers, then stores the bean. The pending scan is
        // replayed only after orderDetail is set, so applyScanResult takes the compare path
        // instead of parking the result again.
        stopTrace()
        clearAllContainers()
        this.orderDetail = bean
        pendingScan?.let { pendingScan = null; applyScanResult(it) }
        bean?.let {
            // The channel code and device id from the detail are copied into the shared
            // FXCommonConfig on every detail response.
            FXCommonConfig.getInstance().channelCode = it.fxExtra
            FXCommonConfig.getInstance().deviceId = it.chn
            // A null recordStatus counts as false. When it is true, the page only posts the
            // RE_PHOTO event carrying the detail and builds no sections, so the containers stay
            // empty.
            if(bean.recordStatus ?: false){
                postRePhotoEvent()
            } else {
                loadAdditionalSections()
            }
        }
    }

    private fun onDiffPriceLoaded(bean: DiffPriceV2Bean) {
        // The server amount replaces customerToRecycleAmount in the stored detail, so the
        // change-new card built next shows the new amount.
        orderDetail?.recycleExchangeInfo?.customerToRecycleAmount = bean.customerRecycleAmount
        refreshChangeNew()
    }

    private fun applyScanResult(bean: QRScanV2Bean) {
        // A scan result that arrives before any order detail is kept until the detail is applied.
        if (orderDetail == null) pendingScan = bean
        orderDetail?.let {
            // Matching product ids associate at once. Different ids go through showSyncDialog,
            // which still associates directly when the terminal names are equal.
            if (bean.productId == it.productId) {
                requestAssociateUniqueCode()
            } else {
                showSyncDialog(bean)
            }
        }
    }

    // ---------------------- 细节方法 ----------------------

    private fun stopTrace() {
        // Calls trackOpenDetail both when the page becomes visible and when each detail is
        // applied.
        TraceHelper.getInstance().trackOpenDetail()
    }

    private fun loadAdditionalSections() {
        // Exactly one fragment-choice event is posted per detail response: this ORDER_DETAIL one,
        // or RE_PHOTO from applyOrderDetail when recordStatus is true.
        postOrderDetailEvent()
        orderDetail ?: return
        // Trade-in orders (fixType, as everywhere else) with a positive customer amount also take
        // the diff-price path, e.g. amount 50 requests the price, while 0 or null doesn't.
        val isTradeType = orderDetail!!.fixType.parseRecycleType() == RecycleType.TRADE_IN_TYPE
        if (isTradeType && !orderDetail!!.recycleExchangeInfo.isNull &&
            orderDetail!!.recycleExchangeInfo?.customerToRecycleAmount.isNull == false &&
            orderDetail!!.recycleExchangeInfo!!.customerToRecycleAmount!! > 0
        ) {
            // On this path the change-new card is built once the price arrives, beside the
            // sections below.
            requestDiffPrice()
        }
        addAllSections()
    }

    private fun postOrderDetailEvent() {
        EventBusManager.getInstance().postSticky(
            OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL)
        )
    }

    /**
     * Carries the current detail with the RE_PHOTO choice, so it must run after orderDetail is
     * assigned in applyOrderDetail.
     */
    private fun postRePhotoEvent() {
        EventBusManager.getInstance().postSticky(
            OrderChooseFragmentEvent(
                OrderFragmentType.RE_PHOTO,
                orderDetail
            )
        )
    }

    private fun showSyncDialog(bean: QRScanV2Bean) {
        orderDetail ?: return
        // The dialog appears only when the terminal names differ; the user's confirmation is what
        // triggers the association. Equal names associate directly.
        if (orderDetail!!.terminalName != bean.terminalName) {
            SysPhoneModelDialog.create().run {
                model = orderDetail!!.terminalName
                sysModel = bean.terminalName
                onConfirm = { requestAssociateUniqueCode() }
                showFromContext(this@OrderDetailFragment.context)
            }
        } else {
            requestAssociateUniqueCode()
        }
    }

    private fun handleSyncFinished() {
        // AFTER_SYNC is stored before the stored status is read back, so the check below sees
        // the sync that has just been made.
        orderNo.saveOrderStatus(OrderStatus.AFTER_SYNC)
        val status = orderNo.orderStatus()
        orderDetail?.let {
            // The full step needs a stored AFTER_SYNC, a server status of WAIT_COME and no earlier
            // sync in this instance. For example, the first association on a WAIT_COME order
            // stores SYNC_FINISH, re-requests the detail and shows the success dialog, while a
            // second association leaves AFTER_SYNC stored and does nothing more.
            if (status == OrderStatus.AFTER_SYNC && it.toOrderStatus(it.statusId) == OrderStatus.WAIT_COME && !syncFinished) {
                syncFinished = true
                orderNo.saveOrderStatus(OrderStatus.SYNC_FINISH)
                // The re-request rebuilds the page. With SYNC_FINISH stored, localStatus turns
                // WAIT_COME into SYNC_FINISH, which gives bottom bar V1, and addAgainQualityView
                // adds its card.
                requestOrderDetail()
                showSyncSuccessDialog()
            }
        }
    }

    private fun showSyncSuccessDialog() {
        CommonV2Dialog.newInstance()
            .setTitle("提示")
            .setContent("扫码同步成功！")
            .setGravity(Gravity.CENTER)
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setSureText("确定")
            .setShowSureButton(true)
            .showFromContext(context)
    }

    /**
     * The server's status, except that WAIT_COME gives way to the status stored locally for the
     * bill (the scan and sync steps), as on the native order page.
     */
    private fun OrderDetailV2Bean.localStatus(): OrderStatus? {
        val status = toOrderStatus(statusId)
        // A null stored status falls back to WAIT_COME. Any other server status, such as REVIEWED,
        // is returned unchanged even when a stored status exists.
        return if (status == OrderStatus.WAIT_COME) billNo.orderStatus() ?: status else status
    }

    /**
     * Adds a card without emptying flChangeNew first; the only emptying happens in
     * clearAllContainers.
     */
    private fun refreshChangeNew() {
        addChangeNewByStatus()
    }

    /**
     * 根据订单状态添加状态view
     */
    private fun showStatusView() {
        // Unlike the bottom bar and the change-new card, the status card follows only the server
        // status, so an order stored as AFTER_SYNC still gets the WAIT_COME card V5. Any status
        // not listed gets V1.
        orderDetail ?: return
        orderDetail?.let {
            when (it.toOrderStatus(it.statusId)) {
                OrderStatus.CANCEL -> addStatusV3View()// 已取消
                OrderStatus.COMPLETE -> addStatusV4View()// 已完成
                OrderStatus.WAIT_REVIEW -> addStatusV5View() // 待检测
                OrderStatus.WAIT_OPERATOR_MAKE_UP -> addStatusV2View()// 待派单
                OrderStatus.FAIL_INCORRECT_PAYMENT_INFORMATION -> addStatusV4View()// 成交信息异常
                OrderStatus.COMPLETE_ISSUED -> addStatusV4View()// 已完结-待放款
                OrderStatus.RESET_SYSTEM -> addStatusV6View()// 重置系统
                OrderStatus.WAIT_COME -> addStatusV5View()// 待到检
                OrderStatus.REVIEWED -> addStatusV7View()// 已检测
                else -> addStatusV1View()
            }
        }
    }

    /**
     * 添加产品信息到布局中
     */
    private fun addProductInfoByStatus() {
        // Also keyed by the server status: WAIT_REVIEW and WAIT_COME share V1, COMPLETE and
        // FAIL_INCORRECT_PAYMENT_INFORMATION share V4, and every other status, REVIEWED included,
        // gets V2.
        orderDetail ?: return
        orderDetail?.let {
            when (it.toOrderStatus(it.statusId)) {
                OrderStatus.CANCEL -> addProductInfoV3View()// 已取消
                OrderStatus.COMPLETE -> addProductInfoV4View()// 完成状态
                OrderStatus.WAIT_REVIEW -> addProductInfoV1View()// 待检测
                OrderStatus.WAIT_COME -> addProductInfoV1View()// 待到检
                OrderStatus.FAIL_INCORRECT_PAYMENT_INFORMATION -> addProductInfoV4View()// 成交信息异常
                else -> addProductInfoV2View()
            }
        }
    }

    /**
     * 添加底部view
     */
    private fun addBottomByStatus() {
        // Statuses not listed, such as CANCEL or COMPLETE, add no bottom view, so flBottom stays
        // empty after the clear. For example, a WAIT_COME order stored as AFTER_SCAN gets V2,
        // while one stored as AFTER_SYNC gets V1.
        orderDetail ?: return
        orderDetail?.let {
            // AFTER_SCAN, AFTER_SYNC and SYNC_FINISH are local scan states also matched here
            // alongside server statuses: they stand in for WAIT_COME (localStatus).
            when (it.localStatus()) {
                OrderStatus.WAIT_REVIEW -> addBottomV5View() // 待检测
                OrderStatus.WAIT_COME -> addBottomV2View() // 待到检
                OrderStatus.WAIT_OPERATOR_MAKE_UP -> addBottomV3View()// 待派单
                OrderStatus.REVIEWED -> addBottomV4View() // 已检测
                OrderStatus.WAIT_MONEY -> addBottomV6View()
                OrderStatus.AFTER_SCAN -> addBottomV2View()
                OrderStatus.AFTER_SYNC -> addBottomV1View()
                OrderStatus.SYNC_FINISH -> addBottomV1View()
                else -> {

                }
            }
        }
    }

    /**
     * 更新changeNew
     */
    private fun addChangeNewByStatus() {
        // Uses localStatus, so a WAIT_COME order stored as AFTER_SCAN, AFTER_SYNC or SYNC_FINISH
        // gets V2 instead of V1. Statuses not listed fall through to V5.
        orderDetail ?: return
        orderDetail?.let {
            when (it.localStatus()) {
                OrderStatus.CANCEL -> addChangeNewV3CardView()// 订单取消的
                OrderStatus.COMPLETE -> addChangeNewV5CardView()// 完成状态
                OrderStatus.REVIEWED -> addChangeNewV4CardView()// 已检测
                OrderStatus.WAIT_REVIEW -> addChangeNewV2CardView()// 待检测
                OrderStatus.WAIT_COME -> addChangeNewV1CardView()// 待到检
                OrderStatus.WAIT_COME_FULL -> addChangeNewV3CardView()
                OrderStatus.WAIT_OPERATOR_MAKE_UP -> addChangeNewV4CardView() // 待派单
                OrderStatus.WAIT_REVIEW_FULL_PURCHASE -> addChangeNewV3CardView()
                OrderStatus.REVIEWED_FULL_PURCHASE -> addChangeNewV5CardView()
                OrderStatus.AFTER_SCAN -> addChangeNewV2CardView()
                OrderStatus.AFTER_SYNC -> addChangeNewV2CardView()
                OrderStatus.SYNC_FINISH -> addChangeNewV2CardView()
                else -> {
                    addChangeNewV5CardView()

                }
            }
        }
    }

    /**
     * @see AgainQualityView 二次质检 展示
     */
    private fun addAgainQualityView() {
        // Shown for a server WAIT_COME order, or whenever the status stored for the detail's
        // billNo is SYNC_FINISH, whatever the server status is in that second case.
        orderDetail ?: return
        val orderStatus = orderDetail!!.toOrderStatus(orderDetail!!.statusId)
        if (orderStatus == OrderStatus.WAIT_COME ||
            orderDetail!!.billNo.orderStatus() == OrderStatus.SYNC_FINISH
        ) {
            AgainQualityView(requireContext()).also {
                it.setData(orderDetail!!)
                flAgainQuality.addView(it)
            }
        }
    }

    /**
     * @see ReviewOperationView 审核和刷新按钮
     */
    private fun addReviewOperationView() {
        // The review and refresh buttons appear only while the server status is WAIT_REVIEW, and
        // the view is added without any detail data.
        orderDetail ?: return
        val orderStatus = orderDetail!!.toOrderStatus(orderDetail!!.statusId)
        if (orderStatus == OrderStatus.WAIT_REVIEW) {
            ReviewOperationView(requireContext()).also {
                flAuditRefresh.addView(it)
            }
        }
    }

    /**
     * @see IMEIView IMEI 信息展示
     */
    private fun addImeiView() {
        // Needs a non-null imei and also either one of the listed waiting or reviewed statuses or
        // a true recordStatus. Statuses outside the list, such as CANCEL and COMPLETE, show no
        // IMEI card.
        orderDetail ?: return
        if (orderDetail!!.imei != null) {
            val stateId = orderDetail!!.statusId
            val orderStatus = orderDetail!!.toOrderStatus(stateId)
            if (orderStatus == OrderStatus.WAIT_COME || orderStatus == OrderStatus.WAIT_REVIEW ||
                orderStatus == OrderStatus.WAIT_REVIEW_FULL_PURCHASE || orderStatus == OrderStatus.REVIEWED ||
                orderStatus == OrderStatus.REVIEWED_FULL_PURCHASE || orderStatus == OrderStatus.WAIT_OPERATOR_MAKE_UP ||
                orderDetail!!.recordStatus == true) {
                IMEIView(requireContext()).also {
                    it.setData(orderDetail!!)
                    flImei.addView(it)
                }
            }
        }
    }

    /**
     * @see OrderInfoView 订单信息展示
     */
    private fun addOrderInfoView() {
        // Added for every applied detail, whatever its status.
        orderDetail ?: return
        OrderInfoView(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderDetail.addView(it)
        }
    }

    /**
     * @see QualityResultView 质检结果展示
     */
    private fun addQualityResults(mutableList: MutableList<QualityInfoV2Bean>) {
        // Called from the quality-info callback; the list is passed on as received, even when it
        // is empty.
        QualityResultView(requireContext()).also {
            it.setData(mutableList)
            flQualityResults.addView(it)
        }
    }

    /**
     * @see ProductInfoV4View 已完成/成交信息异常的产品信息
     **/
    private fun addProductInfoV4View() {
        // Like the other card helpers that have no guard of their own, this dereferences
        // orderDetail with !!, so it may be called only from a path that has already checked that
        // the detail is set.
        ProductInfoV4View(requireContext()).also {
            it.setData(orderDetail!!)
            flProduct.addView(it)
        }
    }

    /**
     * @see ProductInfoV3View 已取消的产品信息
     */
    private fun addProductInfoV3View() {
        ProductInfoV3View(requireContext()).also {
            it.setData(orderDetail!!)
            flProduct.addView(it)
        }
    }

    /**
     * @see ProductInfoV2View 其他展示的产品信息
     */
    private fun addProductInfoV2View() {
        ProductInfoV2View(requireContext()).also {
            it.setData(orderDetail!!)
            flProduct.addView(it)
        }
    }

    /**
     * @see ProductInfoV1View 待检测/待到检的展示的产品信息
     */
    private fun addProductInfoV1View() {
        ProductInfoV1View(requireContext()).also {
            it.setData(orderDetail!!)
            flProduct.addView(it)
        }
    }

    /**
     * 用户处理
     */
    private fun addOperatorView() {
        if (orderDetail == null) return
        orderDetail!!.let {
            // TM-channel orders with confirmBuy true hide the operator view in every status; a
            // null confirmBuy counts as not confirmed.
            val tmConfirmBuy = it.businessType.parseChannelType() == ChannelType.TM && it.confirmBuy == true
            val stateId = it.statusId
            val orderStatus = it.toOrderStatus(stateId)
            // Otherwise the view is hidden only for CANCEL, COMPLETE and
            // FAIL_INCORRECT_PAYMENT_INFORMATION; for example, a non-TM REVIEWED order shows it.
            val show = !tmConfirmBuy && (orderStatus != OrderStatus.CANCEL && orderStatus != OrderStatus.COMPLETE &&
                    orderStatus != OrderStatus.FAIL_INCORRECT_PAYMENT_INFORMATION)
            if (show) {
                OperatorView(requireContext()).also {
                    it.setData(orderDetail!!)
                    flOperator.addView(it)
                }
            }
        }
    }

    /**
     * @see OrderStatusV1View 其他状态
     */
    private fun addStatusV1View() {
        OrderStatusV1View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderStatusV2View 待派单
     */
    private fun addStatusV2View() {
        OrderStatusV2View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderStatusV3View 已取消
     */
    private fun addStatusV3View() {
        OrderStatusV3View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderStatusV4View 已完成/已完结-待放款/成交信息异常
     */
    private fun addStatusV4View() {
        OrderStatusV4View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderStatusV5View 待检测/待到检
     */
    private fun addStatusV5View() {
        OrderStatusV5View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderStatusV6View 重置系统
     */
    private fun addStatusV6View() {
        OrderStatusV6View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderStatusV7View 已检测
     */
    private fun addStatusV7View() {
        OrderStatusV7View(requireContext()).also {
            it.setData(orderDetail!!)
            flOrderStatus.addView(it)
        }
    }

    /**
     * @see OrderBottomV1View AFTER_SYNC、SYNC_FINISH 时展示
     */
    private fun addBottomV1View() {
        OrderBottomV1View(requireContext()).also {
            it.setData(orderDetail!!)
            flBottom.addView(it)
        }
    }


    /**
     * @see OrderBottomV2View 待到检、AFTER_SCAN 时展示
     */
    private fun addBottomV2View() {
        OrderBottomV2View(requireContext()).also {
            it.setData(orderDetail!!)
            flBottom.addView(it)
        }
    }


    /**
     * @see OrderBottomV3View 待派单时展示
     */
    private fun addBottomV3View() {
        OrderBottomV3View(requireContext()).also {
            it.setData(orderDetail!!)
            flBottom.addView(it)
        }
    }


    /**
     * @see OrderBottomV4View 已检测时展示
     */
    private fun addBottomV4View() {
        OrderBottomV4View(requireContext()).also {
            it.setData(orderDetail!!)
            flBottom.addView(it)
        }
    }

    /**
     * @see OrderBottomV5View 待检测时展示
     */
    private fun addBottomV5View() {
        OrderBottomV5View(requireContext()).also {
            it.setData(orderDetail!!)
            flBottom.addView(it)
        }
    }

    /**
     * @see OrderBottomV6View WAIT_MONEY 时展示
     */
    private fun addBottomV6View() {
        OrderBottomV6View(requireContext()).also {
            it.setData(orderDetail!!)
            flBottom.addView(it)
        }
    }

    /**
     * @see ChangeNewV1CardView 待到检
     */
    private fun addChangeNewV1CardView() {
        // Each change-new helper returns early when there is no detail, otherwise builds its card
        // from the current detail and appends it to flChangeNew.
        orderDetail ?: return
        val changeNewV1CardView = ChangeNewV1CardView(requireContext())
        changeNewV1CardView.setData(orderDetail!!)
        flChangeNew.addView(changeNewV1CardView)
    }

    /**
     * @see ChangeNewV2CardView  待检测
     */
    private fun addChangeNewV2CardView() {
        orderDetail ?: return
        val changeNewV2CardView = ChangeNewV2CardView(requireContext())
        changeNewV2CardView.setData(orderDetail!!)
        flChangeNew.addView(changeNewV2CardView)
    }

    /**
     * @see  ChangeNewV3CardView 订单取消的
     */
    private fun addChangeNewV3CardView() {
        orderDetail ?: return
        val changeNewV3CardView = ChangeNewV3CardView(requireContext())
        changeNewV3CardView.setData(orderDetail!!)
        flChangeNew.addView(changeNewV3CardView)
    }

    /**
     * @see ChangeNewV4CardView 待派单/已检测
     */
    private fun addChangeNewV4CardView() {
        orderDetail ?: return
        val changeNewV4CardView = ChangeNewV4CardView(requireContext())
        changeNewV4CardView.setData(orderDetail!!)
        flChangeNew.addView(changeNewV4CardView)
    }

    /**
     * @see ChangeNewV5CardView 已完成
     */
    private fun addChangeNewV5CardView() {
        orderDetail ?: return
        val changeNewV5CardView = ChangeNewV5CardView(requireContext())
        changeNewV5CardView.setData(orderDetail!!)
        flChangeNew.addView(changeNewV5CardView)
    }

}
