/*
 * Shows the order's auxiliary operator name and phone from an order detail bean, in a layout
 * inflated into itself, and makes the phone text start a call through callPhone when tapped. Views
 * are bound in the init block, so setData can run at any time after construction.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.callPhone
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.nullToEmpty
import com.garrofen.common.ext.setSingleClickHandler

class OperatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvOperatorHint: TextView
    private lateinit var tvOperator: TextView
    private lateinit var tvOperatorPhone: TextView

    init {
        bindViews()
    }

    private fun bindViews() {
        context.inflateLayout(R.layout.view_operator, this, true).apply {
            tvOperatorHint = this.findViewById(R.id.tv_operator_hint)
            tvOperator = this.findViewById(R.id.tv_operator)
            tvOperatorPhone = this.findViewById(R.id.tv_operator_phone)
        }
    }

    fun setData(bean: OrderDetailV2Bean) {
        tvOperator.text = bean.auxiliaryOperator.nullToEmpty()
        tvOperatorPhone.text = bean.auxiliaryOperatorPhone.nullToEmpty()
        // A handler is registered on every setData call, and its lambda captures that call's bean.
        // It passes the raw auxiliaryOperatorPhone, not the nullToEmpty form shown in the text.
        tvOperatorPhone.setSingleClickHandler() {
            callPhone(bean.auxiliaryOperatorPhone)
        }
    }
}
