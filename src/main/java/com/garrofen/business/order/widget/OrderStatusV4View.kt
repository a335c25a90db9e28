/*
 * Shows an order's phone, address, status and tips, then asks the server for the order's
 * verification code and express number and shows each as a barcode with its text. setData stores
 * the order and fills the fixed fields, then starts that request. The response is kept in
 * checkCodeBean, which both copy buttons read, so they have nothing to copy until a request
 * succeeds.
 */
package com.garrofen.business.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.CheckCodeV2Bean
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.copyToClipboard
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.amountPositive
import com.garrofen.common.ext.lazyView
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.util.ToastUtils
import com.garrofen.util.ViewUtil
import rxhttp.wrapper.param.RxHttp

class OrderStatusV4View : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Every constructor ends here. The layout is inflated before initEvent, so the copy
        // buttons it styles and wires are already in the view tree.
        initView()
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private val loadingHelper: LoadingV2Helper by loadingHelper(context)

    /**
     * Only setData assigns this. getCheckCodeData and fillTips read it, so neither may run before
     * setData.
     */
    private lateinit var orderDetailBean: OrderDetailV2Bean
    /**
     * Null until the first successful code request, and replaced by each later response.
     */
    private var checkCodeBean: CheckCodeV2Bean? = null


    private val tvUserPhone: TextView by lazyView(R.id.tv_user_phone)
    private val tvUserAddress: TextView by lazyView(R.id.tv_user_address)

    private val tvStatus: TextView by lazyView(R.id.tv_status)

    private val tvCheckCode: TextView by lazyView(R.id.tv_check_code)
    private val tvCopyCheckCode: TextView by lazyView(R.id.tv_copy_check_code)
    private val ivCheckCode: ImageView by lazyView(R.id.iv_check_code)

    private val tvCopyExpressNumber: TextView by lazyView(R.id.tv_copy_express_number)
    private val ivExpressNumber: ImageView by lazyView(R.id.iv_express_number)
    private val tvExpressNumber: TextView by lazyView(R.id.tv_express_number)
    private val tvScanNumber: TextView by lazyView(R.id.tv_scan_number)
    private val tvTips: TextView by lazyView(R.id.tv_tips)

    /**
     * Posts the order's billNo and maps the response to CheckCodeV2Bean. The loading dialog
     * appears on subscribe and is dismissed in doFinallyUI on both success and error. lifeOnMain
     * ties the stream to this view, so results arrive on the main thread. A failure only shows an
     * error toast and leaves the earlier codes in place.
     */
    private fun getCheckCodeData() {
        RxHttp.postJson("api/front/recycle/client/app-manage/order/getVerificationCode")
            .add("billNo", orderDetailBean.billNo)
            .toObservableResponse(CheckCodeV2Bean::class.java)
            .doUISubscribe { loadingHelper.showLoading() }
            .doFinallyUI { loadingHelper.dismissLoading() }
            .lifeOnMain(this)
            .subscribe({
                setCheckCodeData(it)
            }, {
                ToastUtils.showErrorToast(it)
            })
    }


    private fun initEvent() {
        tvCopyCheckCode.setRoundedBackground(4f, "#CE1521")
        tvCopyExpressNumber.setRoundedBackground(4f, "#CE1521")

        // Both handlers read checkCodeBean when clicked, not when wired, so they always copy the
        // latest response.
        tvCopyCheckCode.setSingleClickHandler {
            copyToClipboard(checkCodeBean?.verificationCode, true)
        }

        tvCopyExpressNumber.setSingleClickHandler {
            copyToClipboard(checkCodeBean?.mailNo, true)
        }
    }

    private fun initView() {
        context.inflateLayout(R.layout.view_order_status_v4, this, true)
    }

    private fun fillTips() {
        tvTips.text = orderDetailBean.tips
    }

    @SuppressLint("SetTextI18n")
    private fun setCheckCodeData(data: CheckCodeV2Bean) {
        // Stored before rendering, so the copy buttons match what is shown. A null code skips its
        // barcode and text, and those views stay as they were.
        checkCodeBean = data
        data.verificationCode?.let {
            ViewUtil.loadBarcodeAsync(ivCheckCode, it, 568, 162)
            tvCheckCode.text = "核验码：$it"
        }
        data.mailNo?.let {
            ViewUtil.loadBarcodeAsync(ivExpressNumber, it, 662, 130)
            tvExpressNumber.text = it
        }
    }

    /**
     * Each call replaces the stored order and starts a new code request.
     */
    fun setData(data: OrderDetailV2Bean) {
        orderDetailBean = data
        tvUserAddress.text = data.detailAddress
        tvUserPhone.text = data.customerPhone
        tvStatus.text = data.statusName
        // Without tips from the order, show the price difference hint when the amount is positive
        if (data.tips.isNullOrEmpty()) {
            data.recycleExchangeInfo?.apply {
                // The amount is turned into a string first, so a null amount passes null to
                // amountPositive.
                if (customerToRecycleAmount?.toString().amountPositive()) {
                    tvTips.text = "此订单最终成交价高于旧机抵扣款，用户将收到填写收款信息的短信，填写后差额将支付给用户，请用户留意短信"
                }
            }
        } else {
            fillTips()
        }
        // Runs last because the request reads billNo from the order stored above.
        getCheckCodeData()
    }

}
