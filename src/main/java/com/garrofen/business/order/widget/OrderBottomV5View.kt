/*
 * Shows a two-button bar for an order detail screen: a red-bordered left button that leads either
 * to a new-phone dialog or to a cancel confirmation, and a filled right button that only asks
 * listeners to refresh. The constructor inflates the layout, then styles, labels and wires both
 * buttons, and setData must supply the order before the left button is tapped. Cancelling runs
 * through a confirmation dialog and a JSON POST carrying the bill number. It then saves a local
 * CANCEL status and posts a sticky OrderRefreshEventV2 for whichever screen redraws the order.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.business.order.dialog.SureNeedNewPhoneDialog
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.parseRecycleType
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.util.ToastUtils
import rxhttp.wrapper.param.RxHttp

class OrderBottomV5View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvOperationLeft: TextView
    private lateinit var tvOperationRight: TextView
    /**
     * Assigned only by setData; the left button's handler and the cancel request read it, so a tap
     * before setData throws UninitializedPropertyAccessException.
     */
    private lateinit var orderDetailV2Bean: OrderDetailV2Bean

    private val loadingHelper: LoadingV2Helper by loadingHelper(context)

    init {
        // Must run first: the three calls after it use the lateinit TextViews that inflateView
        // assigns.
        inflateView()
        initButtonStyle()
        initData()
        setClick()
    }

    private fun initButtonStyle() {
        tvOperationLeft.setBorderedBackground(8f, strokeColor = "#CE1521")

        tvOperationRight.setRoundedBackground(8f, "#CE1521")
    }

    private fun initData() {
        tvOperationLeft.setTextColor(parseColor("#CE1521"))

        tvOperationRight.setTextColor(Color.WHITE)

        tvOperationLeft.text = "旧机不成交"

        tvOperationRight.text = "审核中..."
    }

    private fun inflateView() {
        val view = context.inflateLayout(R.layout.view_order_bottom_v5, this, true)

        tvOperationLeft = view.findViewById(R.id.tv_operation_left)

        tvOperationRight = view.findViewById(R.id.tv_operation_right)
    }

    private fun postRefreshEvent() {
        val orderRefreshEvent = OrderRefreshEventV2()
        EventBusManager.getInstance().postSticky(orderRefreshEvent)
    }

    private fun setClick() {
        tvOperationLeft.setSingleClickHandler {
            // fixType is mapped to a RecycleType; only TRADE_IN_TYPE orders get the new-phone
            // dialog, and every other type gets the cancel confirmation.
            if (orderDetailV2Bean.fixType.parseRecycleType() == RecycleType.TRADE_IN_TYPE) {
                showNewPhoneDialog()
            } else {
                showCancelDialog()
            }
        }

        tvOperationRight.setSingleClickHandler {
            // The right button sends no request of its own; it just asks listeners to reload the
            // order.
            postRefreshEvent()
        }
    }

    private fun showCancelDialog() {
        CommonV2Dialog.newInstance().setTitle("提示")
            .setContent("请确认旧机不成交\n确认后订单状态不可变更")
            .setGravity(Gravity.CENTER).setShowSureButton(true)
            .setSureText("确定").setOnSureClickListener {
                // The request starts only from the confirm button, so closing the dialog any other
                // way sends nothing.
                cancelOrder()
            }.showFromContext(context)
    }

    private fun cancelOrder() {
        RxHttp.postJson("api/front/recycle/client/app-manage/order/cancelOrder")
            .add("billNo", orderDetailV2Bean.billNo)
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe {
                // The spinner shows when the request is subscribed and is dismissed in the
                // doFinallyUI block, not in either subscribe callback.
                loadingHelper.showLoading()
            }
            .doFinallyUI {
                loadingHelper.dismissLoading()
            }
            .lifeOnMain(this)
            .subscribe({
                // Reached only when the server accepts the cancel; lifeOnMain(this) above delivers
                // it on the main thread and drops it once this view is detached.
                markOrderCancelled()
            }, {
                // On failure nothing is saved and no refresh event is posted; only a toast is
                // shown.
                ToastUtils.showErrorToast(it)
            })
    }

    /**
     * 标记订单为已取消
     */
    private fun markOrderCancelled() {
        // The status is saved before the refresh event is posted, so any reload triggered by that
        // event happens after the save.
        orderDetailV2Bean.billNo.saveOrderStatus(OrderStatus.CANCEL)
        postRefreshEvent()
    }

    private fun showNewPhoneDialog() {
        SureNeedNewPhoneDialog().apply {
            setOrderDetail(orderDetailV2Bean)
            showFromContext(this@OrderBottomV5View.context)
        }
    }

    fun setData(bean: OrderDetailV2Bean) {
        // Only stores the bean; the button labels set in initData do not change with it.
        orderDetailV2Bean = bean
    }
}
