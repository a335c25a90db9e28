/*
 * Offers two next steps for an order whose check app is already on the iOS phone: scanning the
 * quality code the app shows, or installing the app again. initData reads the order number before
 * wiring the title and the two single-click handlers, since every stored value is keyed by it.
 * Scanning needs camera permission. A "qualityId=" result is saved and uploaded with the order's
 * stored valuation data. On success the data is cleared, the order is marked AFTER_SCAN and the
 * order detail page is requested by a sticky event. Reinstalling sends the pages back to waiting
 * for the connection.
 */
package com.garrofen.business.order.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.ConnectIOSFragmentType
import com.garrofen.business.order.event.ConnectIOSFragmentEvent
import com.garrofen.common.ext.nullToEmpty
import com.draroren.library.device.DeviceHelper
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.ext.saveQualityCode
import com.garrofen.common.ext.saveStoredValue
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.ext.storedValue
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.qrcode.SfQRCodeActivity
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.widget.title.CommonTitleBar
import rxhttp.wrapper.param.RxHttp

class InstalledV2Fragment : BaseMVPFragment() {

    private val titleBar by lazyFragmentView<CommonTitleBar>(R.id.titleBar)
    private val scanView by lazyFragmentView<View>(R.id.view_scan)
    private val reInstallView by lazyFragmentView<TextView>(R.id.tv_reInstall)

    /**
     * Set only when arguments exist, as newInstance provides them; otherwise it stays
     * uninitialised and any later read throws.
     */
    private lateinit var orderNo: String

    override fun getLayoutId(): Int = R.layout.fragment_installed_v2

    override fun initViews() = Unit

    override fun initData() {
        loadOrderNo()
        initTitleBar()
        initClickListeners()
    }

    private fun loadOrderNo() {
        arguments?.let {
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun initTitleBar() {
        titleBar?.setTitle("连接ios手机")
    }

    /**
     * Installs the check app again: the installed mark is taken off the stored device info, the box
     * is started (or told of the attached phone) and asked for the phone's details; a phone on the
     * cable is installed again from them, else the pages wait for the cable.
     */
    private fun reinstall() {
        // Every occurrence of the installed marker is cut out and the rest of the stored string is
        // kept. For example, marker plus "abc" becomes "abc". A missing stored value becomes an
        // empty string, so null is never saved.
        orderNo.saveStoredValue(orderNo.storedValue().nullToEmpty().replace(ConnectionIOSFragment.EXTRA_INSTALLED, ""))
        DeviceHelper.startDRARORENDevice(requireActivity())
        EventBusManager.getInstance().postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.WAIT_CONNECT))
        DeviceHelper.phoneDetailMes()
    }

    private fun initClickListeners() {
        scanView?.setSingleClickHandler { requestCameraPermission() }
        reInstallView?.setSingleClickHandler { reinstall() }
    }

    private fun requestCameraPermission() {
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(object : PermissionUtils.SimpleCallback {
            override fun onDenied() {
                ToastUtils.postLongToast("请授予app相机权限保证功能正常")
            }

            override fun onGranted() {
                // Checking is tracked before the scanner opens; trackCompletionCheck runs only
                // after a valid code is read.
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
        // Posts the scanned code with this order's stored valuation data, bound to the fragment's
        // lifecycle on the main thread. A failure only shows a toast and keeps the stored data, so
        // a later scan can send it again.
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
        // This runs only after the server accepted the upload; the stored data is cleared before
        // the status moves to AFTER_SCAN and the detail page is requested.
        orderNo.saveStoredValue("")
        orderNo.saveOrderStatus(OrderStatus.AFTER_SCAN)
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
    }

    private fun startTrace() {
        TraceHelper.getInstance().trackCompletionCheck()
    }

    private fun stopTrace() {
        TraceHelper.getInstance().trackChecking()
    }

    companion object {
        /**
         * Same key string as the download-code fragment uses; a missing value reads as an empty
         * string.
         */
        const val EXTRA_ORDER_NO = "extra_order_no"

        @JvmStatic
        fun newInstance(orderNo: String): InstalledV2Fragment {
            val fragment = InstalledV2Fragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_ORDER_NO, orderNo)
            }
            return fragment
        }
    }
}
