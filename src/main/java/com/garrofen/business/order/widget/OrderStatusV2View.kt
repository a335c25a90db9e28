/*
 * Shows an order's phone number, address and status name in a FrameLayout whose children come from
 * view_order_status_v2. The constructor inflates that layout into the view first, so the lazily
 * bound TextViews can find their ids when setData runs.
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

class OrderStatusV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr:Int=0
) : FrameLayout(context, attrs, defStyleAttr) {

        private val tvUserPhone by lazyView<TextView>(R.id.tv_user_phone)
        private val tvUserAddress by lazyView<TextView>(R.id.tv_user_address)
        private val tvStatus by lazyView<TextView>(R.id.tv_status)


    init {
        initView()

    }

    private fun initView() {
        context.inflateLayout(R.layout.view_order_status_v2, this, true)
    }

    /**
     * Copies the three bean fields straight into the text views, with no formatting.
     */
    fun setData(bean: OrderDetailV2Bean) {
        tvUserAddress.text = bean.detailAddress
        tvUserPhone.text = bean.customerPhone
        tvStatus.text = bean.statusName
    }

}
