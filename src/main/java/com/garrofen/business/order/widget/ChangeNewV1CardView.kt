/*
 * Shows one exchange order as a card: order number, product name and three amounts taken from the
 * order's recycle-exchange info, with rows hidden when their value is missing or not accepted as
 * positive. Tapping buy opens a confirmation dialog. Confirming posts a trade action for the bill
 * that cancels recycling and buys outright. On success, a sticky event asks the order screen to
 * switch to the pay fragment with the stored order. setData must run before either click is used,
 * since both read the lateinit orderDetail.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.copyToClipboard
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.isNotNull
import com.garrofen.common.ext.amountPositive
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.LoadingHelper
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.util.ToastUtils
import rxhttp.wrapper.param.RxHttp

/**
 * 新版换机单卡片组件
 */
class ChangeNewV1CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * bindViews must run first, because setUp attaches click handlers to the views it assigns.
     */
    init {
        bindViews()
        setUp()
    }
    // data
    private lateinit var orderDetail: OrderDetailV2Bean
    // ui
    private lateinit var tvOrderNo: TextView
    private lateinit var tvOrderCopy: TextView
    private lateinit var tvProductName: TextView
    private lateinit var tvProductPrice: TextView
    private lateinit var tvSubsidyPrice: TextView
    private lateinit var tvDeductionPrice: TextView
    private lateinit var tvBuy: TextView
    private lateinit var clDeductionPrice: ConstraintLayout
    private lateinit var clSubsidyPrice: ConstraintLayout
    private lateinit var clProductPrice: ConstraintLayout
    private lateinit var clProductName: ConstraintLayout
    private lateinit var loadingHelper: LoadingHelper

    private fun setUp() {
        initLoadingHelper()
        setClick()
    }

    private fun bindViews() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the lookups below find them.
        val view = context.inflateLayout(R.layout.view_change_view_v1, this, true)
        tvOrderNo = view.findViewById(R.id.tv_order_no)
        tvOrderCopy = view.findViewById(R.id.tv_order_copy)
        tvProductName = view.findViewById(R.id.tv_product_name)
        tvProductPrice = view.findViewById(R.id.tv_product_price)
        tvSubsidyPrice = view.findViewById(R.id.tv_subsidy_price)
        tvDeductionPrice = view.findViewById(R.id.tv_deduction_price)
        tvBuy = view.findViewById(R.id.tv_buy)
        clDeductionPrice = view.findViewById(R.id.cl_deduction_price)
        clSubsidyPrice = view.findViewById(R.id.cl_subsidy_price)
        clProductPrice = view.findViewById(R.id.cl_product_price)
        clProductName = view.findViewById(R.id.cl_product_name)
    }

    /**
     * Sends the top-level billNo of the order given to setData, not the one shown from
     * recycleExchangeInfo.
     */
    private fun postChangePhoneData() {
        RxHttp.postJson(URL_TRADE_ACTION)
            .add("billNo", orderDetail.billNo)
            .add("recycleAction", "recycleCancel")
            .add("buyAction", "buyOk")
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe { loadingHelper.show() }
            .doFinallyUI { loadingHelper.dismiss() }
            .lifeOnMain(this)
            .subscribe({ doOnTradeActionSuccess() }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * Success has no other handling than moving the order screen to the pay step.
     */
    private fun doOnTradeActionSuccess() {
        postGoPayEvent()
    }

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    private fun setClick() {
        tvBuy.setSingleClickHandler {
            showConfirmDialog()
        }
        // Copies orderDetail.billNo. Before setData runs, reading the lateinit field throws.
        tvOrderCopy.setSingleClickHandler {
            copyToClipboard(orderDetail.billNo, true)
        }
    }

    /**
     * Used when the order has no exchange info. The order number text is left unchanged.
     */
    private fun hidePriceLayouts() {
        clProductPrice.setGone(true)
        clSubsidyPrice.setGone(true)
        clDeductionPrice.setGone(true)
        clProductName.setGone(true)
    }
    /**
     * 弹窗确认操作已和客户确认完毕
     */
    private fun showConfirmDialog() {
        // The dialog carries a 10-second countdown setting, and only its sure button leads to the
        // network call.
        CommonV2Dialog.newInstance()
            .setTitle("操作全款购机前请确认以下事项")
            .setContent("1、确认你已同用户确认，旧机不进行回收，用户补差价全款购机\n2、确认用户补差价完成，才能交付新机\n3、切勿未经用户允许，私自点击全款购机")
            .setGravity(Gravity.CENTER)
            .setSureText("确定")
            .setShowSureButton(true)
            .setCountdownSeconds(10L)
            .setOnSureClickListener {
                postChangePhoneData()
            }
            .showFromContext(context)
    }

    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        this.orderDetail = orderDetailV2Bean
        // takeIf returns this view when recycleExchangeInfo is non-null and null otherwise, so the
        // elvis branch hides all price rows.
        takeIf { orderDetailV2Bean.recycleExchangeInfo.isNotNull }?.let {
            orderDetailV2Bean.recycleExchangeInfo?.apply {
                tvOrderNo.text = this.billNo
                tvProductName.text = this.mallProductName
                // Amounts are turned into strings before formatYuan. A null amount gives a null
                // string, while newPhoneSubsidies is passed as it is.
                tvProductPrice.text = this.fullPurchaseAmount?.toString().formatYuan()
                tvSubsidyPrice.text = this.newPhoneSubsidies.formatYuan()
                tvDeductionPrice.text = this.oldMachineDeductionAmount?.toString().formatYuan()

                // Each amount row is gone unless amountPositive accepts its text. The name row is
                // gone only when the name is null or empty.
                clProductPrice.setGone(!this.fullPurchaseAmount?.toString().amountPositive())
                clSubsidyPrice.setGone(!this.newPhoneSubsidies.amountPositive())
                clDeductionPrice.setGone(!this.oldMachineDeductionAmount?.toString().amountPositive())
                clProductName.setGone(this.mallProductName.isNullOrEmpty())
            }
        } ?: hidePriceLayouts()
    }

    private fun postGoPayEvent() {
        // Posted sticky, so a subscriber that registers after this call still receives the event.
        EventBusManager.getInstance()
            .postSticky(OrderChooseFragmentEvent(OrderFragmentType.GO_PAY, orderDetail))
    }

    companion object {
        private const val URL_TRADE_ACTION = "api/front/recycleExchange/client/app-manage/tradeAction"
    }
}
