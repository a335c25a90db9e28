/*
 * Shows a single red-bordered button labelled to refresh the order status; tapping it posts a
 * sticky OrderRefreshEventV2 through EventBusManager and does nothing else. The constructor
 * inflates the layout before it styles and wires the button, and setData only keeps the bean.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager

class OrderBottomV6View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvOperation: TextView
    private lateinit var orderDetail: OrderDetailV2Bean

    init {
        // inflateView has to come first because initEvent uses the lateinit tvOperation that it
        // assigns.
        inflateView()
        initEvent()
    }

    private fun initEvent() {
        tvOperation.setBorderedBackground(8f, strokeColor = "#CE1521")

        tvOperation.setTextColor(parseColor("#CE1521"))

        tvOperation.text = "刷新订单状态"

        tvOperation.setSingleClickHandler {
            postRefreshEvent()
        }
    }

    private fun inflateView() {
        val view = context.inflateLayout(R.layout.view_order_bottom_v6, this, true)

        tvOperation = view.findViewById(R.id.tv_operation)
    }

    private fun postRefreshEvent() {
        // A new, empty event each time; listeners decide what to reload.
        val orderRefreshEvent = OrderRefreshEventV2()
        EventBusManager.getInstance().postSticky(orderRefreshEvent)
    }

    fun setData(bean: OrderDetailV2Bean) {
        orderDetail = bean
    }
}
