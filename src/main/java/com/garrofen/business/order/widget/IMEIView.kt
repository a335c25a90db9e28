/*
 * Shows a device's IMEI from an order detail bean as one line of text, in a layout it inflates
 * into itself at construction.
 */
package com.garrofen.business.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.nullToEmpty

class IMEIView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvImei: TextView

    init {
        bindViews()
    }

    private fun bindViews() {
        val view = context.inflateLayout(R.layout.view_imei, this, true)
        tvImei = view.findViewById(R.id.tv_imei)
    }

    /**
     * Silences lint's SetTextI18n warning, raised because the text is built by string
     * concatenation rather than from a resource.
     */
    @SuppressLint("SetTextI18n")
    fun setData(bean: OrderDetailV2Bean) {
        // The IMEI prefix is written on every call, followed by the nullToEmpty result for the
        // bean's imei.
        tvImei.text = "IMEI ${bean.imei.nullToEmpty()}"
    }
}
