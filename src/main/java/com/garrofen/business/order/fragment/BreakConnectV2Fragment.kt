/*
 * Screen for connecting an iOS phone to one order: newInstance puts the order number into the
 * arguments bundle, and initData reads it back before setting the title bar.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import com.garrofen.R
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.widget.title.CommonTitleBar

class BreakConnectV2Fragment : BaseMVPFragment() {

    /**
     * Assigned only when arguments exist; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderNo: String

    private val titleBarLazy = lazyFragmentView<CommonTitleBar>(R.id.titleBar)
    /**
     * Nullable, so initTitleBar silently skips the title when the view is absent.
     */
    private val titleBar: CommonTitleBar? by titleBarLazy

    override fun getLayoutId(): Int {
        return R.layout.fragment_break_connect_v2
    }

    override fun initViews() {

    }

    override fun initData() {
        readOrderNoArgument()
        initTitleBar()

    }

    private fun readOrderNoArgument() {
        arguments?.let {
            // A missing key yields an empty string rather than null.
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun initTitleBar() {
        titleBar?.setTitle("连接ios手机")
    }

    companion object {

        /**
         * 订单号参数
         */
        const val EXTRA_ORDER_NO = "extra_order_no"

        /**
         * 创建实例并传递订单号
         */
        @JvmStatic
        fun newInstance(orderNo: String): BreakConnectV2Fragment {
            val fragment = BreakConnectV2Fragment()
            val bundle = Bundle().apply {
                putString(EXTRA_ORDER_NO, orderNo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
