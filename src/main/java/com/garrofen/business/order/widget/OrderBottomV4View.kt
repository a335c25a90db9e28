/*
 * Bottom action bar for a recycle order's detail screen. setData stores the order and fills the
 * labels, and each of three tappable views opens a confirmation dialog whose confirm action posts
 * one request keyed by the order's billNo. Each request shows a shared loading dialog while it
 * runs and shows an error toast on failure. On success it posts a sticky event through
 * EventBusManager, either a refresh or a switch to the pay step. setData must run before any tap,
 * because every handler reads the bean it stores.
 */
package com.garrofen.business.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.business.order.dialog.OldPhoneNoChangeDialog
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.parseRecycleType
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.util.ThreadUtils
import com.garrofen.util.ToastUtils
import kotlin.math.abs
import rxhttp.wrapper.param.RxHttp

/**
 * 回收订单详情底部的操作栏
 */
class OrderBottomV4View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Set only by setData; reading it earlier throws, since it is lateinit.
     */
    private lateinit var orderDetailV2Bean: OrderDetailV2Bean
    private lateinit var tvOperationLeft: TextView
    private lateinit var tvOperationRight: TextView
    private lateinit var tvTradeMoney: TextView
    private lateinit var tvHint: TextView
    /**
     * The loading dialog is built only when getLoadingHelper first reads the value, and all three
     * requests then share it.
     */
    private val loadingHelperLazy: Lazy<LoadingV2Helper> = loadingHelper(context)


    /**
     * initViews must run first, because the styling and listener steps use the views it assigns.
     */
    init {
        initViews()
        styleOperationButtons()
        showOldPhoneFailedState()
        setClickListeners()
    }

    private fun initViews() {
        // The layout is attached to this FrameLayout, so the lookups below search the inflated
        // children.
        val view = context.inflateLayout(R.layout.view_order_bottom_v4, this, true)
        tvHint = view.findViewById(R.id.tv_hint)
        tvTradeMoney = view.findViewById(R.id.tv_trade_money)
        tvOperationLeft = view.findViewById(R.id.tv_operation_left)
        tvOperationRight = view.findViewById(R.id.tv_operation_right)
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: OrderDetailV2Bean) {
        orderDetailV2Bean = bean
        val recycleExchangeInfo = bean.recycleExchangeInfo
        val customerToRecycleAmount = recycleExchangeInfo?.customerToRecycleAmount
        // The difference line shows only for a trade-in order with a non-null, non-zero
        // difference. For example, 50.0 gives abs 50.0 and the "user pays the difference" texts,
        // while -30.0 gives 30.0 and the "user gets more" texts. A null or 0.0 amount, or any
        // other order type, takes the else branch, which labels the right button with totalPrice.
        if (recycleExchangeInfo != null && bean.fixType.parseRecycleType() == RecycleType.TRADE_IN_TYPE && customerToRecycleAmount != null && customerToRecycleAmount != 0.0) {
            tvTradeMoney.setGone(false)
            val abs = abs(customerToRecycleAmount)
            if (customerToRecycleAmount > 0.0) {
                tvTradeMoney.text = "由于机器实际回收价低于预估价，用户需补差${abs}元"
                tvOperationRight.text = "以旧换新(补差${abs.toString().formatYuan()})"
            } else {
                tvTradeMoney.text = "由于机器实际回收价高于预估价，用户可多得${abs}元"
                tvOperationRight.text = "以旧换新(多得${abs.toString().formatYuan()})"
            }
        } else {
                val totalPrice = bean.totalPrice
                tvOperationRight.text = "确认回收(到手${totalPrice})"
            tvTradeMoney.setGone(true)
            }
        // Comparing with the literal first makes a null partnerType hide the hint rather than
        // throw.
        if ("1" == bean.partnerType) {
            tvHint.setGone(false)
        } else {
            tvHint.setGone(true)
        }
    }

    private fun setClickListeners() {
        tvOperationRight.setSingleClickHandler {
            // The dialog is picked from fixType alone, not from the amount. A trade-in order with
            // a null or zero difference therefore still opens the trade-in dialog, even though
            // setData gave it the plain recycle label.
            if (orderDetailV2Bean.fixType.parseRecycleType() == RecycleType.TRADE_IN_TYPE) {
                showTradeInConfirmDialog()
            } else {
                showRecycleConfirmDialog()
            }
        }
        tvHint.setSingleClickHandler {
            showRecycleOldConfirmDialog()
        }
        tvOperationLeft.setSingleClickHandler {
            showOldPhoneNoChangeDialog()
        }
    }


    private fun showOldPhoneFailedState() {
        tvOperationLeft.setTextColor(parseColor("#CE1521"))
        tvOperationRight.setTextColor(Color.WHITE)
        tvOperationLeft.text = "旧机不成交"
        // Assigning flags replaces every paint flag, anti-aliasing included, which is why the next
        // line turns anti-aliasing back on.
        tvHint.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvHint.paint.isAntiAlias = true
    }

    private fun styleOperationButtons() {
        // Both buttons use the same corner radius and colour. The left one is outlined and the
        // right one is filled.
        tvOperationLeft.setBorderedBackground(8f, strokeColor = "#CE1521")
        tvOperationRight.setRoundedBackground(8f, "#CE1521")
    }


    private fun showOldPhoneNoChangeDialog() {
        OldPhoneNoChangeDialog()
            .apply {
                // The dialog receives the whole order bean rather than just the billNo.
                setOrderDetail(orderDetailV2Bean)
                showFromContext(this@OrderBottomV4View.context)
            }
    }


    private fun showTradeInConfirmDialog() {
        CommonV2Dialog.newInstance()
            .setTitle("操作以旧换新前请确认以下事项")
            .setContent("1、 确认你已告知用户回收价，且用户同意回收 \n2、最终成交价低于旧机抵扣款时，需要用户扫码支付完成补差 \n3、最终成交价高于旧机抵扣款时，用户将收到填写收款信息的短信，填写后差额将支付给用户 \n4、切勿未经用户允许，私自点击以旧换新")
            .setSureText("确认以旧换新")
            .setShowSureButton(true)
            .setOnSureClickListener {
                postChangePhoneData()
            }
            .showFromContext(context)
    }

    private fun postChangePhoneData() {
        // Confirms the recycle (the user agreed to the price) and the purchase in one request.
        // Loading is dismissed on both success and error.
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/tradeAction").add("billNo", orderDetailV2Bean.billNo)
            .add("recycleAction", "recycleOk").add("buyAction", "buyOk").toObservableResponseV2(Any::class.java)
            .doUISubscribe { getLoadingHelper().showLoading() }.doFinallyUI { getLoadingHelper().dismissLoading() }
            .lifeOnMain(this).subscribe({ onChangePhoneSuccess() }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * Success moves to the pay step when the user owes a difference; when the user gets the extra
     * (paid after the SMS, as the confirm dialog says) the order is refreshed instead.
     */
    private fun onChangePhoneSuccess() {
        // A positive amount means the user owes money, so the pay step follows. A null amount
        // counts as 0.0 and leads to a refresh.
        if ((orderDetailV2Bean.recycleExchangeInfo?.customerToRecycleAmount ?: 0.0) > 0.0) {
            sendChooseFragmentEvent()
        } else {
            postRefreshEvent()
        }
    }

    private fun showRecycleConfirmDialog() {
        CommonV2Dialog.newInstance()
            .setTitle("确认回收前明确以下操作")
            .setContent("1.确认你已告知用户回收价，且用户同意回收 \n2.确保你能拿回旧机  \n3.切勿未经用户允许，私自点击回收")
            .setShowSureButton(true)
            .setCountdownSeconds(10L)
            .setSureText("确认回收(到手" + orderDetailV2Bean.totalPrice + ')')
            .setOnSureClickListener {
               postSureRecycleData()
            }
            .showFromContext(context)
    }

    private fun postSureRecycleData() {
        // Unlike the other two requests, the loading calls are wrapped by hand in
        // ThreadUtils.postOnMainThread, so show and dismiss run on the main thread whatever thread
        // the subscribe and finally callbacks use.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/completeInfo").add("billNo", orderDetailV2Bean.billNo)
            .toObservableResponseV2(Any::class.java)
            .doOnSubscribe { ThreadUtils.postOnMainThread { getLoadingHelper().showLoading() } }
            .doFinally { ThreadUtils.postOnMainThread { getLoadingHelper().dismissLoading() } }
            .lifeOnMain(this)
            .subscribe({ onSureRecycleSuccess() }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * A plain recycle always ends in a refresh and never in the pay step.
     */
    private fun onSureRecycleSuccess() {
        postRefreshEvent()

    }

    private fun showRecycleOldConfirmDialog() {
        CommonV2Dialog.newInstance()
            .setTitle("操作仅回收旧机前请确认以下事项")
            .setContent("1、确认你已告知用户回收价，且用户同意回收 \n2、确认仅回收旧机后，状态不可变更，无法返回重新操作以旧换新 \n3、确认仅回收旧机后，用户将收到填写收款信息的短信，填写后回收款将支付给用户 \n4、切勿未经用户允许，私自操作仅回收旧机")
            .setSureText("确认仅回收旧机")
            .setShowSureButton(true)
            .setOnSureClickListener {
                postRecycleOldData()
            }
            .showFromContext(context)
    }

    private fun postRecycleOldData() {
        // The recycle-old request sends only billNo, with no action fields.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/recycleOldMachine")
            .add("billNo", orderDetailV2Bean.billNo).toObservableResponseV2(Any::class.java)
            .doUISubscribe { getLoadingHelper().showLoading() }.doFinallyUI { getLoadingHelper().dismissLoading() }
            .lifeOnMain(this).subscribe({ onRecycleOldSuccess() }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * Success leads only to a refresh, whatever the difference amount.
     */
    private fun onRecycleOldSuccess() {
        postRefreshEvent()
    }


    /**
     * The first call creates the loading dialog.
     */
    private fun getLoadingHelper() = loadingHelperLazy.value
    private fun  postRefreshEvent() {
        // The event is sent sticky, so a subscriber that registers after this call still receives
        // it.
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }
    private fun sendChooseFragmentEvent() {
        // Carries the current bean so the receiver can open the pay step for this order without
        // another fetch.
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.GO_PAY, orderDetailV2Bean))
    }
}
