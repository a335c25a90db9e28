/*
 * A bottom action bar for an order detail screen, with two buttons whose behavior depends on the
 * order passed to setData. The left button branches on the order's fixType. A trade-in order opens
 * SureNeedNewPhoneDialog. Any other order opens a confirmation dialog whose confirm sends a cancel
 * request for the order's billNo, stores the cancelled status locally and posts a sticky refresh
 * event. The right button shows a success dialog whose confirm posts a sticky event for the
 * take-photo fragment. setData must run before either button is tapped, because every handler
 * reads the lateinit order.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.business.order.dialog.SureNeedNewPhoneDialog
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.parseRecycleType
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.util.ToastUtils
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class OrderBottomV1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) :

    FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvHint: TextView
    private lateinit var tvTradeMoney: TextView
    private lateinit var tvOperationLeft: TextView
    private lateinit var tvOperationRight: TextView

    private val loadingHelper: LoadingV2Helper by loadingHelper(context)
    /**
     * Set only by setData and read by every click path, so a tap before setData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderDetailV2Bean: OrderDetailV2Bean


    /**
     * bindViews must run first, because styling and listener setup use the lateinit TextViews it
     * assigns.
     */
    init {
        bindViews()
        initView()
    }

    private fun initView() {
        styleOperationButtons()
        setClickListeners()
    }


    private fun bindViews() {
        val view = context.inflateLayout(R.layout.view_order_bottom_v1, this, true)
        tvHint = view.findViewById(R.id.tv_hint)
        tvTradeMoney = view.findViewById(R.id.tv_trade_money)
        tvOperationLeft = view.findViewById(R.id.tv_operation_left)
        tvOperationRight = view.findViewById(R.id.tv_operation_right)
    }

    private fun styleOperationButtons() {
        tvOperationLeft.setBorderedBackground(8f, strokeColor = "#CE1521")
        tvOperationLeft.setTextColor(parseColor("#CE1521"))
        tvOperationRight.setRoundedBackground(8f, "#CE1521")
    }

    private fun handleLeftClick() {
        chooseDialogByType()
    }

    private fun handleRightClick() {
        showScanSuccessDialog()
    }

    private fun chooseDialogByType() {
        // For example, a fixType that parses to TRADE_IN_TYPE opens the new-phone dialog, and
        // every other parsed type falls through to the cancel confirmation.
        val orderType = orderDetailV2Bean.fixType.parseRecycleType()
        if (orderType == RecycleType.TRADE_IN_TYPE) {
            showNewPhoneDialog()
        } else {
            showConfirmDialog()
        }
    }


    private fun showNewPhoneDialog() {
        val dialog = SureNeedNewPhoneDialog()
        dialog.setOrderDetail(orderDetailV2Bean)
        dialog.showFromContext(context)
    }


    private fun setClickListeners() {
        tvOperationLeft.setSingleClickHandler { handleLeftClick() }
        tvOperationRight.setSingleClickHandler { handleRightClick() }
    }

    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        this.orderDetailV2Bean = orderDetailV2Bean
    }


    /**
     * 旧机不满足时的确认弹框
     * */
    private fun showConfirmDialog() {
        // Confirming is the only route to cancelOrder in this view, so the order is cancelled only
        // after the user accepts this prompt.
        CommonV2Dialog.newInstance()
            .setTitle("提示")
            .setContent("请确认旧机不成交\n确认后订单状态不可变更")
            .setGravity(Gravity.CENTER)
            .setShowSureButton(true)
            .setSureText("确定")
            .setOnSureClickListener { cancelOrder() }
            .showFromContext(context)
    }

    /**
     * 扫码同步成功后的弹窗
     * */
    private fun showScanSuccessDialog() {
        // Shown straight away on a right-button tap, and the take-photo event is posted only when
        // the user confirms.
        CommonV2Dialog.newInstance()
            .setTitle("提示")
            .setContent("扫码同步成功！")
            .setGravity(Gravity.CENTER)
            .setSureText("确定")
            .setShowSureButton(true)
            .setOnSureClickListener { postTakePhotoEvent() }
            .showFromContext(context)
    }

    /**
     * 取消订单
     * */
    private fun cancelOrder() {
        // Sends billNo as JSON. The loading indicator appears on subscribe and is dismissed in the
        // finally step on both success and error. lifeOnMain ties the subscription to this view's
        // lifetime and delivers the result on the main thread.
        RxHttp
            .postJson("api/front/recycle/client/app-manage/order/cancelOrder")
            .add("billNo", orderDetailV2Bean.billNo)
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe { loadingHelper.showLoading() }
            .doFinallyUI { loadingHelper.dismissLoading() }
            .lifeOnMain(this)
            .subscribe(
                Consumer { markCancelled() },
                Consumer { error -> ToastUtils.showErrorToast(error) }
            )
    }

    private fun markCancelled() {
        // The status is saved against billNo before the refresh event goes out, so the cancelled
        // state is already stored when the event is posted.
        orderDetailV2Bean.billNo.saveOrderStatus(OrderStatus.CANCEL)
        postRefreshEvent()
    }

    private fun postRefreshEvent() {
        EventBusManager.getInstance()
            .postSticky(OrderRefreshEventV2())
    }

    private fun postTakePhotoEvent() {
        EventBusManager.getInstance()
            .postSticky(OrderChooseFragmentEvent(OrderFragmentType.TAKE_PHOTO, orderDetailV2Bean))
    }

}
