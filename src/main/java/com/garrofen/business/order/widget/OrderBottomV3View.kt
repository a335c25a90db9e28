/*
 * A one-button bottom bar with an outlined button that posts a sticky OrderRefreshEventV2 when
 * tapped. The layout is inflated in init before the button is styled and wired. The tap handler
 * needs no order, so a tap before setData does not fail.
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
import com.garrofen.common.ext.lazyView
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager

class OrderBottomV3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val tvOperation by lazyView<TextView>(R.id.tv_operation)
    private lateinit var orderDetailV2Bean: OrderDetailV2Bean

    init {
        // Must run before the styling and click setup, since both resolve tvOperation from the
        // inflated layout.
        inflateLayout()
        setDefaultBorderedBackgroundOperation()
        setClickListener()
    }

    private fun setDefaultBorderedBackgroundOperation() {
        // 调用扩展函数设置背景
        tvOperation.setBorderedBackground(8f, strokeColor = "#CE1521")
        // The text matches the stroke color, which gives an outlined button rather than a filled
        // one.
        tvOperation.setTextColor(parseColor("#CE1521"))
    }


    /**
     * 设置界面数据和信息
     * */
    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        this.orderDetailV2Bean = orderDetailV2Bean
    }

    private fun setClickListener() {
        tvOperation.setSingleClickHandler { postRefreshEvent() }
    }

    private fun postRefreshEvent() {
        EventBusManager.getInstance()
            .postSticky(OrderRefreshEventV2())
    }

    private fun inflateLayout() {
        context.inflateLayout(R.layout.view_order_bottom_v3, this, true)
    }

}
