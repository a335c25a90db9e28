/*
 * Displays an order's bill number and creation time, and copies the bill number when the copy
 * label is tapped. setData fills both texts and keeps the bean for the copy handler.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.copyToClipboard
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.setSingleClickHandler

class OrderInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read by the copy click handler, so a tap before setData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderDetailV2Bean: OrderDetailV2Bean

    private lateinit var tvOrderNo: TextView
    private lateinit var tvOrderTime: TextView

    private lateinit var tvCopy: TextView

    init {
        inflateView()
        initEvent()
    }

    private fun initEvent() {
        tvCopy.setSingleClickHandler {
            // Reads the bill number from the stored bean at tap time, so it follows the latest
            // setData call.
            copyToClipboard(orderDetailV2Bean.billNo, true)
        }
    }

    private fun inflateView() {
        val view = context.inflateLayout(R.layout.view_order_info, this, true)
        tvOrderNo = view.findViewById(R.id.tv_order_no)
        tvOrderTime = view.findViewById(R.id.tv_order_time)

        tvCopy = view.findViewById(R.id.tv_copy)
    }

    fun setData(bean: OrderDetailV2Bean) {
        orderDetailV2Bean = bean

        tvOrderNo.text = bean.billNo

        tvOrderTime.text = bean.billCreateTime
    }
}
