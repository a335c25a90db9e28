/*
 * Guides the user to scan a QR code during the Android check flow. Tapping the scan area asks for
 * the camera permission and opens the scanner only when it is granted. A result beginning with
 * qualityId= stores the rest as the quality code through an extension on orderNo and sets the
 * status to AFTER_SCAN. It then posts a sticky OrderChooseFragmentEvent for ORDER_DETAIL, which
 * OrderRootFragment handles by showing the detail page. Tapping previous step posts CONNECT_TIPS
 * instead. The trace calls bracket the scan: trackChecking on grant and trackCompletionCheck on a
 * valid result.
 */
package com.garrofen.business.order.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.garrofen.R
import com.garrofen.business.order.bean.ConnectAndroidFragmentType
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.event.ConnectAndroidFragmentEvent
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.ext.saveQualityCode
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.qrcode.SfQRCodeActivity
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.widget.title.CallEvent
import com.garrofen.widget.title.CommonTitleBar

class ScanTipsV2Fragment : BaseMVPFragment() {

    companion object {

        const val EXTRA_ORDER_NO = "extra_order_no"

        @JvmStatic
        fun newInstance(orderNo: String): ScanTipsV2Fragment {
            val fragment = ScanTipsV2Fragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_NO, orderNo)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Empty when the argument is missing or null, because getString falls back to the empty
     * default.
     */
    private lateinit var orderNo: String
    private val viewScan: View? by lazyFragmentView(R.id.view_scan)
    private val titleBar: CommonTitleBar? by lazyFragmentView(R.id.titleBar)
    private val tvUpStep: TextView? by lazyFragmentView(R.id.tv_up_step)


    override fun getLayoutId(): Int = R.layout.fragment_scan_tips_v2

    override fun initViews() {

    }

    override fun initData() {
        readOrderNoArgument()
        setupTitleBar()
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
        viewScan?.setSingleClickHandler {
            requestCamera()
        }
        tvUpStep?.setSingleClickHandler {
            //上一步
            EventBusManager.getInstance().postSticky(ConnectAndroidFragmentEvent(ConnectAndroidFragmentType.CONNECT_TIPS))
        }
    }

    private fun openScanner() {
        SfQRCodeActivity.navigate(
            requireActivity(),
            "请对准二维码"
        ) {
            // Any result without this prefix is ignored, and no message is shown. Example:
            // qualityId=Q100 yields Q100; replace strips every occurrence of the prefix, not only
            // the leading one.
            if (it.startsWith("qualityId=")) {
                startTrace()
                val qualityId = it.replace("qualityId=", "")
                // Both values are saved before the event is posted, so they are already stored
                // when the page switch is handled.
                orderNo.saveQualityCode(qualityId)
                orderNo.saveOrderStatus(OrderStatus.AFTER_SCAN)
                EventBusManager.getInstance()
                    .postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
            }
        }
    }

    /**
     * 要求相机权限 (先要求授予权限再跳转界面)
     */
    private fun requestCamera() {
        // Only a grant leads to the scanner; a denial shows a long toast and nothing else happens.
        PermissionUtils.permission(Manifest.permission.CAMERA)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    stopTrace()
                    //跳转二维码扫描界面
                    openScanner()
                }

                override fun onDenied() {
                    ToastUtils.postLongToast("请授予app相机权限保证功能正常")
                }
            })
            .request()
    }

    private fun startTrace() {
        TraceHelper.getInstance().trackCompletionCheck()
    }


    private fun stopTrace() {
        TraceHelper.getInstance().trackChecking()
    }

}
