/*
 * Shows an app download address both as a QR code and as text, lets the user copy it, and moves
 * the Android connection flow forward. initData reads the order number and sets up the title bar.
 * initDownUrl then fills downUrl before the click handlers that read it are set. Tapping next step
 * posts a sticky ConnectAndroidFragmentEvent for CONNECT_TIPS.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.bean.ConnectAndroidFragmentType
import com.garrofen.business.order.event.ConnectAndroidFragmentEvent
import com.garrofen.common.ext.copyToClipboard
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.ObjectUtils
import com.garrofen.util.ViewUtil
import com.garrofen.widget.title.CallEvent
import com.garrofen.widget.title.CommonTitleBar

class QRCodeDownV2Fragment : BaseMVPFragment() {


    companion object {

        const val EXTRA_ORDER_NO = "extra_order_no"

        @JvmStatic
        fun newInstance(orderNo: String): QRCodeDownV2Fragment {
            val fragment = QRCodeDownV2Fragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_NO, orderNo)
            fragment.arguments = bundle
            return fragment
        }

    }

    private lateinit var orderNo: String
    private lateinit var downUrl: String

    /**
     * Views are looked up lazily and may be null; every use goes through a safe call, so a missing
     * view is skipped instead of causing a crash.
     */
    private val titleBar: CommonTitleBar? by lazyFragmentView(R.id.titleBar)

    private val ivQrcode: ImageView? by lazyFragmentView(R.id.iv_qrcode)

    private val tvDownUrl: TextView? by lazyFragmentView(R.id.tv_down_url)

    private val tvNextStep: TextView? by lazyFragmentView(R.id.tv_next_step)


    override fun getLayoutId(): Int = R.layout.fragment_qr_code_down_v2

    override fun initViews() {

    }

    override fun initData() {
        readOrderNoArgument()
        setupTitleBar()
        initDownUrl()
        setupClicks()
    }


    private fun readOrderNoArgument() {
        arguments?.let {
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun setupTitleBar() {
        titleBar?.apply {
            setTitle("质检安卓手机指南")
            setBackClickListener(CallEvent {
                onTitleBarBack(it)
            })
        }
    }


    private fun onTitleBarBack(view: android.view.View) {
    }


    private fun setupClicks() {
        // postSticky also keeps this event as the latest of its type, so a sticky subscriber that
        // registers later still receives it.
        tvNextStep?.setSingleClickHandler {
            EventBusManager.getInstance()
                .postSticky(ConnectAndroidFragmentEvent(ConnectAndroidFragmentType.CONNECT_TIPS))
        }

        tvDownUrl?.setSingleClickHandler {
            // Copies the address chosen in initDownUrl and confirms with a toast.
            copyToClipboard(downUrl, showToast = true)
        }
    }

    private fun initDownUrl() {
        downUrl = if (ObjectUtils.isEqual("2", "2")) {
            "https://test.app.example/qtapp/appDownload?appName=FXDeviceCheckTools"
        } else if (ObjectUtils.isEqual("2", "3")) {
            "https://staging.app.example/qtapp/appDownload?appName=FXDeviceCheckTools"
        } else {
            "https://download.app.example/qtapp/appDownload?appName=FXDeviceCheckTools"
        }
        // The QR image is rendered asynchronously into ivQrcode, and the same address is shown as
        // text; if either view is null, that step is skipped.
        ViewUtil.loadQrCodeAsync(ivQrcode, downUrl, 200, 200, "")
        tvDownUrl?.text = downUrl
    }


}
