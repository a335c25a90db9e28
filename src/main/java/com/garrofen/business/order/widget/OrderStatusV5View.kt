/*
 * Shows an order's customer phone, address, status and home-recycle time in an inflated layout,
 * refilled on each setData call.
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

class OrderStatusV5View : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // All three constructors reach this point, so the layout is in place before setData looks
        // up its views.
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private val tvUserPhone: TextView by lazyView(R.id.tv_user_phone)
    private val tvUserAddress: TextView by lazyView(R.id.tv_user_address)

    private val tvStatus: TextView by lazyView(R.id.tv_status)


    private val tvDoorTime: TextView by lazyView(R.id.tv_door_time)


    private fun initView() {
        context.inflateLayout(R.layout.view_order_status_v5, this, true)
    }

    /**
     * Copies four fields straight into text views, with no request or stored state. Calling it
     * again overwrites them.
     */
    fun setData(data: OrderDetailV2Bean) {
        tvUserAddress.text = data.detailAddress
        tvUserPhone.text = data.customerPhone
        tvStatus.text = data.statusName
        tvDoorTime.text = data.homeRecycleTime
    }
}
