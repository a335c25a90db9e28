/*
 * Shows the connected-state page: it reads the order number from its arguments and sets a fixed
 * title text. Create it through newInstance, which stores the order number under EXTRA_ORDER_NO.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import com.garrofen.R
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.widget.title.CommonTitleBar

class ConnectedV2Fragment : BaseMVPFragment() {
    private val titleBar: CommonTitleBar? by lazyFragmentView(R.id.titleBar)
    private lateinit var orderNo: String

    override fun getLayoutId(): Int = R.layout.fragment_connected_v2

    override fun initViews() = Unit

    override fun initData() {
        readOrderNo()
        initTitleBar()
    }

    private fun readOrderNo() {
        // With no arguments orderNo stays uninitialized, and a missing key yields an empty string.
        arguments?.let { orderNo = it.getString(EXTRA_ORDER_NO, "") }
    }

    private fun initTitleBar() {
        titleBar?.apply {
            setTitle("连接ios手机")
        }
    }

    companion object {
        const val EXTRA_ORDER_NO = "extra_order_no"
        @JvmStatic
        fun newInstance(orderNo: String): ConnectedV2Fragment =
            ConnectedV2Fragment().apply { arguments = Bundle().apply { putString(EXTRA_ORDER_NO, orderNo) } }
    }
}
