/*
 * Shows the connecting-state page, which only sets a fixed title text and reads the order number
 * that newInstance put into its arguments under EXTRA_ORDER_NO.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import com.garrofen.R
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.widget.title.CommonTitleBar

class ConnectingV2Fragment : BaseMVPFragment() {
    private val titleBar: CommonTitleBar? by lazyFragmentView(R.id.titleBar)
    private lateinit var orderNo: String

    override fun getLayoutId(): Int = R.layout.fragment_connecting_v2

    override fun initViews() = Unit

    override fun initData() {
        readOrderNo()
        initTitleBar()
    }

    private fun readOrderNo() {
        // When arguments are absent nothing is assigned, so reading orderNo would throw. A missing
        // key gives an empty string.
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
        fun newInstance(orderNo: String): ConnectingV2Fragment =
            ConnectingV2Fragment().apply { arguments = Bundle().apply { putString(EXTRA_ORDER_NO, orderNo) } }
    }
}
