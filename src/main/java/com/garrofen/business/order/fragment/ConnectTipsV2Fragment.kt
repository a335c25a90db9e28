/*
 * Shows one step of the Android phone connection guide and moves the guide forward or back by
 * posting sticky ConnectAndroidFragmentEvent events instead of calling its host directly. initData
 * reads the order number that newInstance stored in the arguments, then sets the title bar and
 * wires the two step buttons. The next button posts SCAN_TIPS and the previous button posts
 * QR_CODE_DOWN, and ConnectionAndroidFragment turns each event into a page switch.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.bean.ConnectAndroidFragmentType
import com.garrofen.business.order.event.ConnectAndroidFragmentEvent
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.widget.title.CommonTitleBar

class ConnectTipsV2Fragment : BaseMVPFragment() {
    private val titleBar: CommonTitleBar? by lazyFragmentView(R.id.titleBar)
    private val nextStepText: TextView? by lazyFragmentView(R.id.tv_next_step)
    private val upStepText: TextView? by lazyFragmentView(R.id.tv_up_step)
    /**
     * Assigned only in readOrderNo when arguments exist, so an instance built without newInstance
     * throws UninitializedPropertyAccessException if this is read.
     */
    private lateinit var orderNo: String

    override fun getLayoutId(): Int = R.layout.fragment_connect_tips_v2

    override fun initViews() = Unit

    /**
     * readOrderNo runs first so the order number is set before the rest of the setup.
     */
    override fun initData() {
        readOrderNo()
        initTitleBar()
        setClick()
    }

    private fun readOrderNo() {
        arguments?.let {
            // getString with a default gives an empty string, not null, when the key is missing.
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun initTitleBar() {
        titleBar?.apply {
            setTitle("质检安卓手机指南")
            setBackClickListener { view: View ->
                onTitleBarClick(view)
            }
        }
    }

    private fun onTitleBarClick(view: View) {
        // Back click does nothing
    }
    private fun setClick() {
        // The event is posted sticky, so the bus keeps the last one for subscribers that ask for
        // sticky delivery.
        nextStepText?.setSingleClickHandler { view: TextView ->
            EventBusManager.getInstance().postSticky(
                ConnectAndroidFragmentEvent(ConnectAndroidFragmentType.SCAN_TIPS)
            )

        }
        upStepText?.setSingleClickHandler { view: TextView ->
            EventBusManager.getInstance().postSticky(
                ConnectAndroidFragmentEvent(ConnectAndroidFragmentType.QR_CODE_DOWN)
            )

        }
    }

    companion object {
        /**
         * newInstance writes this key and readOrderNo reads it back.
         */
        const val EXTRA_ORDER_NO = "extra_order_no"
        @JvmStatic
        fun newInstance(orderNo: String): ConnectTipsV2Fragment {
            return ConnectTipsV2Fragment().apply {
                arguments = Bundle().apply { putString(EXTRA_ORDER_NO, orderNo) }
            }
        }
    }
}
