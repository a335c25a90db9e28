/*
 * Shows an order's delivery address, customer phone and status name in three text views filled by
 * setData.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.lazyView

class OrderStatusV1View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved lazily by id on first use, so they work only after inflateView has attached the
     * layout in init.
     */
    private val tvUserPhone by lazyView<TextView>(R.id.tv_user_phone)
    private val tvUserAddress by lazyView<TextView>(R.id.tv_user_address)
    private val tvStatus by lazyView<TextView>(R.id.tv_status)

    init {
        inflateView()
    }

    private fun inflateView() {
        context.inflateLayout(R.layout.view_order_status_v1, this, true)
    }

    fun setData(bean: OrderDetailV2Bean) {
        tvUserAddress.text = bean.detailAddress

        tvUserPhone.text = bean.customerPhone

        // statusName is shown straight from the bean; no mapping from status codes happens here.
        tvStatus.text = bean.statusName
    }
}
