/*
 * Shows an order's phone, address and status, then fetches that order's verification code and
 * shows it as a barcode image and labelled text, with a copy control. setData stores the order
 * bean, fills the text and starts a POST keyed by billNo. A loading dialog covers the request. On
 * success the code bean is stored for the copy handler and rendered. On failure an error toast is
 * shown. lifeOnMain ties the subscription to this view.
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
import com.garrofen.common.ext.lazyView
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.util.ToastUtils
import com.garrofen.util.ViewUtil

import rxhttp.wrapper.param.RxHttp

class OrderStatusV3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr:Int=0
) : FrameLayout(context, attrs, defStyleAttr) {
        private val loadingHelper: LoadingV2Helper by loadingHelper(context)
        private val tvUserPhone by lazyView<TextView>(R.id.tv_user_phone)
        private val tvUserAddress by lazyView<TextView>(R.id.tv_user_address)
        private val tvStatus by lazyView<TextView>(R.id.tv_status)
        private val tvCheckCode by lazyView<TextView>(R.id.tv_check_code)
        private val tvCopyCheckCode by lazyView<TextView>(R.id.tv_copy_check_code)
        private val ivCheckCode by lazyView<ImageView>(R.id.iv_check_code)

        /**
         * Stays null until a fetch succeeds, so a copy click before then passes a null code.
         */
        private var checkCodeBean: CheckCodeV2Bean? = null
        private lateinit var orderDetailBean: OrderDetailV2Bean

    init {
        initView()
        initEvent()
    }

    /**
     * Each call sends a new request. The loading dialog opens when the subscription starts and is
     * dismissed in the finally step after either success or error.
     */
    private fun getCheckCodeData() {
        RxHttp.postJson("api/front/recycle/client/app-manage/order/getVerificationCode")
            .add("billNo", orderDetailBean.billNo)
            .toObservableResponse(CheckCodeV2Bean::class.java)
            .doUISubscribe({
                loadingHelper.showLoading()
            })
            .doFinallyUI {
                loadingHelper.dismissLoading()
            }
            .lifeOnMain(this)
            .subscribe({
                setCheckCodeData(it)
            },{
                ToastUtils.showErrorToast(it)
            })
    }

    private fun initEvent() {
        tvCopyCheckCode.setSingleClickHandler {
            copyToClipboard(checkCodeBean?.verificationCode,true)
        }
    }

    private fun initView() {
        context.inflateLayout(R.layout.view_order_status_v3, this, true)
    }

    @SuppressLint("SetTextI18n")
    private fun setCheckCodeData(checkCodeBean: CheckCodeV2Bean) {
        this.checkCodeBean = checkCodeBean
        // If the code is null, the image and text keep their previous contents, even though the
        // bean is still stored.
        checkCodeBean.verificationCode?.apply {
            // Render the verification code as an image alongside its text
            ViewUtil.loadBarcodeAsync(
                ivCheckCode,
                this,
                568,
                162
            )
            // The label prefix is a fixed literal string, which is why the lint suppression is on
            // this method.
            tvCheckCode.text = "核验码：${this}"
        }
    }

    fun setData(bean: OrderDetailV2Bean) {
        orderDetailBean=bean
        tvUserAddress.text = bean.detailAddress
        tvUserPhone.text = bean.customerPhone
        tvStatus.text = bean.statusName
        // This call comes last because the request reads orderDetailBean, and a lateinit read
        // before assignment would throw.
        getCheckCodeData()
    }

}
