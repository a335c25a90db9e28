/*
 * A one-button bottom bar that, when tapped, posts a sticky OrderChooseFragmentEvent of type
 * CHOOSE_SYSTEM carrying the order given to setData. The layout is inflated in init before the
 * button is styled and given its handler. setData must be called before the first tap, because the
 * handler reads the lateinit order.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.lazyView
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager

class OrderBottomV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val tvOperation by lazyView<TextView>(R.id.tv_operation)
    /**
     * Unset until setData runs, and read only when the button is tapped.
     */
    private lateinit var orderDetailV2Bean: OrderDetailV2Bean

    init {
        // Inflation comes first so that the tv_operation view exists when styling first resolves
        // tvOperation.
        inflateLayout()
        styleOperationButton()
        setClickListener()
    }

    private fun setClickListener() {
        tvOperation.setSingleClickHandler { postChooseSystemEvent() }
    }

    private fun styleOperationButton() {
        tvOperation.setRoundedBackground(8f, "#CE1521")
    }

    private fun inflateLayout() {
        context.inflateLayout(R.layout.view_order_bottom_v2, this, true)
    }

    private fun postChooseSystemEvent() {
        EventBusManager.getInstance()
            .postSticky(OrderChooseFragmentEvent(OrderFragmentType.CHOOSE_SYSTEM, orderDetailV2Bean))
    }

    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        this.orderDetailV2Bean = orderDetailV2Bean
    }


}
