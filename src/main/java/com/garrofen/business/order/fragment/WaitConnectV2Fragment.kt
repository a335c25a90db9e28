/*
 * Shows the wait-for-connection screen of an order flow. initData reads the order number from the
 * arguments, sets the title, styles the forget link and registers a visibility listener. Each time
 * that listener reports visible, the fragment requests the app configuration for the order and
 * shows or hides the forget link based on the response's wireless field. Tapping the link does not
 * navigate on its own; it posts a sticky ConnectIOSFragmentEvent of type FORGET_USB.
 */
package com.garrofen.business.order.fragment

import android.graphics.Paint
import android.os.Bundle
import android.widget.TextView
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.APPConfigV2Bean
import com.garrofen.business.order.bean.ConnectIOSFragmentType
import com.garrofen.business.order.event.ConnectIOSFragmentEvent
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.widget.title.CommonTitleBar
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class WaitConnectV2Fragment : BaseMVPFragment() {

    companion object {
        const val EXTRA_ORDER_NO = "extra_order_no"

        /**
         * Build instances here so the order number arrives in the arguments bundle that
         * readArguments reads.
         */
        @JvmStatic
        fun newInstance(orderNo: String): WaitConnectV2Fragment {
            val fragment = WaitConnectV2Fragment()
            val args = Bundle()
            args.putString(EXTRA_ORDER_NO, orderNo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set only in readArguments; if the fragment has no arguments it stays uninitialized, and
     * reading it in fetchAppConfig throws.
     */
    private lateinit var orderNo: String

    private val titleBar: CommonTitleBar? by lazyFragmentView(R.id.titleBar)
    private val tvForget: TextView? by lazyFragmentView(R.id.tv_forget)

    override fun getLayoutId(): Int = R.layout.fragment_wait_connect_v2

    override fun initViews() {
    }

    override fun initData() {
        // Runs first because fetchAppConfig, reached later through the visibility listener, sends
        // orderNo as billNo.
        readArguments()
        setupTitle()
        setupForget()
        subscribeConnectResult()
    }

    private fun readArguments() {
        arguments?.let {
            // A missing key yields the empty-string default rather than null, so orderNo is always
            // a non-null String once arguments exist.
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun setupTitle() {
        titleBar?.setTitle("连接ios手机")
    }

    private fun setupForget() {
        tvForget?.let { tv ->
            tv.paint.flags = tv.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            tv.setSingleClickHandler {
                EventBusManager.getInstance().postSticky(
                    ConnectIOSFragmentEvent(ConnectIOSFragmentType.FORGET_USB)
                )
            }
        }
    }

    private fun fetchAppConfig() {
        RxHttp.postJson("api/storage/backRecycle/upDoor/anonymous/getApp")
            .add("type", "2")
            .add("billNo", orderNo)
            .toObservableResponse(APPConfigV2Bean::class.java)
            .lifeOnMain(this)
            .subscribe(Consumer { bean ->
                updateForgetVisibility(bean)
            }, Consumer {

            })
    }

    private fun updateForgetVisibility(bean: APPConfigV2Bean) {
        tvForget?.let { tv ->
            val wireless = bean.wireless
            // Passes true to setGone unless wireless is exactly 1: null gives true, 0 gives true,
            // 1 gives false.
            tv.setGone(wireless == null || wireless != 1)
        }
    }

    private fun subscribeConnectResult() {
        // The request is sent again on every visible callback, so the link's state follows the
        // latest response.
        addVisibilityListener { visible ->
            if (visible) {
                fetchAppConfig()
            }
        }
    }
}
