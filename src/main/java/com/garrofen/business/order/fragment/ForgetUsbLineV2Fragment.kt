/*
 * Shows a QR code for downloading the device check tool, then lets the user scan the quality code
 * that tool displays, all for the order passed in the arguments. initData reads the order number
 * first, since every stored value used later is keyed by it. A tap on the scan area asks for
 * camera permission and opens the scanner. A "qualityId=" result is saved and sent with the
 * order's stored valuation data; on success the data is cleared, the order is marked AFTER_SCAN
 * and the order detail page is requested through a sticky event.
 */
package com.garrofen.business.order.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.PermissionUtils
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.ConnectIOSFragmentType
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.event.ConnectIOSFragmentEvent
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.ext.saveQualityCode
import com.garrofen.common.ext.saveStoredValue
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.ext.storedValue
import com.garrofen.common.ext.setStrokedBackground
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.qrcode.SfQRCodeActivity
import com.garrofen.util.ObjectUtils
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.util.ViewUtil
import com.garrofen.widget.title.CommonTitleBar
import rxhttp.wrapper.param.RxHttp

class ForgetUsbLineV2Fragment : BaseMVPFragment() {

    private val titleBar by lazyFragmentView<CommonTitleBar>(R.id.titleBar)
    private val ivCode by lazyFragmentView<ImageView>(R.id.iv_code)
    private val flScan by lazyFragmentView<FrameLayout>(R.id.fl_scan)

    /**
     * Set only when arguments exist, as newInstance provides them; without them it stays
     * uninitialised and the first read in the scan callback throws.
     */
    private lateinit var orderNo: String

    override fun getLayoutId(): Int = R.layout.fragment_forget_usb_v2

    override fun initViews() = Unit

    override fun initData() {
        loadOrderNo()
        initTitleBar()
        showDownloadQrCode()
        initClickListeners()
    }

    private fun loadOrderNo() {
        arguments?.let {
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun initTitleBar() {
        titleBar?.setTitle("连接ios手机")
        // The back arrow does not pop this fragment itself; it only posts a WAIT_CONNECT event for
        // the connection pages.
        titleBar?.setBackClickListener { onConnectClick(it) }
    }

    private fun initClickListeners() {
        flScan?.setStrokedBackground(4f, strokeColor = "#CE1521")
        flScan?.setSingleClickHandler { requestCameraPermission() }
    }

    private fun showDownloadQrCode() {
        //按环境选择检测工具下载地址并生成二维码
        val qrCodeUrl = when {
            ObjectUtils.isEqual("2", "2") -> "https://test.device-tools.example/qtapp/appDownload?appName=DeviceCheckTools"
            ObjectUtils.isEqual("2", "3") -> "https://staging.device-tools.example/qtapp/appDownload?appName=DeviceCheckTools"
            else -> "https://www.device-tools.example/qtapp/appDownload?appName=DeviceCheckTools"
        }
        // The chosen address is drawn as a 300 by 300 QR code into ivCode.
        ViewUtil.loadQrCodeAsync(ivCode, qrCodeUrl, 300, 300, "")
    }

    private fun requestCameraPermission() {
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(object : PermissionUtils.SimpleCallback {
            override fun onDenied() {
                ToastUtils.postLongToast("请授予app相机权限保证功能正常")
            }

            override fun onGranted() {
                // Checking is tracked as soon as permission is granted; trackCompletionCheck
                // follows only once a valid code comes back.
                stopTrace()
                openScanner()
            }
        }).request()
    }

    private fun openScanner() {
        SfQRCodeActivity.navigate(requireContext(), "请对准二维码") { content ->
            if (content.startsWith("qualityId=")) {
                startTrace()
                val sn = content.replace("qualityId=", "")
                orderNo.saveQualityCode(sn)
                submitValuation(sn)
            }
        }
    }

    private fun submitValuation(uniqueCode: String) {
        // Sends the scanned code with the valuation data stored under this order; lifeOnMain ties
        // the request to this fragment's lifecycle and delivers results on the main thread. A
        // failure only shows a toast and leaves the stored data in place, so a new scan resends
        // it.
        RxHttp.postJson("api/front/recycle/anonymous/client/updateValuateResult")
            .add("uniqueCode", uniqueCode)
            .add("autoValuations", orderNo.storedValue())
            .toObservableResponseV2(Any::class.java)
            .lifeOnMain(this)
            .subscribe({
                openOrderDetail()
            }, {
                ToastUtils.showErrorToast(it)
            })
    }

    private fun openOrderDetail() {
        // This runs only after a successful upload, so the stored valuation data survives any
        // failed request.
        orderNo.saveStoredValue("")
        orderNo.saveOrderStatus(OrderStatus.AFTER_SCAN)
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
    }

    private fun onConnectClick(view: View) {
        EventBusManager.getInstance().postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.WAIT_CONNECT))
    }

    private fun startTrace() {
        TraceHelper.getInstance().trackCompletionCheck()
    }

    private fun stopTrace() {
        TraceHelper.getInstance().trackChecking()
    }

    companion object {
        /**
         * Shared by newInstance and loadOrderNo; a missing value reads as an empty string.
         */
        const val EXTRA_ORDER_NO = "extra_order_no"

        @JvmStatic
        fun newInstance(orderNo: String): ForgetUsbLineV2Fragment {
            val fragment = ForgetUsbLineV2Fragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_ORDER_NO, orderNo)
            }
            return fragment
        }
    }
}
