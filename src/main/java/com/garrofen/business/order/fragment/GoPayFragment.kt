/*
 * Shows the payment step for a recycle-exchange order. The order detail arrives as a Parcelable
 * argument, and its price breakdown is bound into rows that hide when an amount is not positive.
 * Each time the fragment becomes visible it asks the server for a payment order (QR code and
 * payment method) and for the price difference. The refresh controls request the payment order
 * again while a rotation and a loading dialog run. The next button reports payment status, and on
 * success it posts the same sticky navigation event the back button uses.
 */
package com.garrofen.business.order.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.DiffPriceV2Bean
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.PayInfoV2Bean
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.copyToClipboard
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.isNotNull
import com.garrofen.common.ext.amountPositive
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.ext.setStrokedBackground
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.LoadingHelper
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.AnimatorUtils
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.util.ViewUtil
import com.garrofen.widget.title.CommonTitleBar
import rxhttp.wrapper.param.RxHttp
import kotlin.jvm.JvmStatic

class GoPayFragment : BaseMVPFragment() {

    /**
     * Set only in loadArguments; every request reads its billNo, so it must be loaded before any
     * click or visibility callback fires.
     */
    private lateinit var orderDetail: OrderDetailV2Bean
    private lateinit var loadingHelper: LoadingHelper

    private lateinit var titleBar: CommonTitleBar
    private lateinit var tvRefresh: TextView
    private lateinit var tvNext: TextView
    private lateinit var ivCode: ImageView
    private lateinit var ivRefresh: ImageView
    private lateinit var tvOrderNo: TextView
    private lateinit var tvOrderCopy: TextView
    private lateinit var tvProductName: TextView
    private lateinit var tvProductPrice: TextView
    private lateinit var tvSubsidyPrice: TextView
    private lateinit var tvDeductionPrice: TextView
    private lateinit var tvDiffPrice: TextView
    private lateinit var tvAllPrice: TextView
    private lateinit var clDeductionPrice: ConstraintLayout
    private lateinit var clSubsidyPrice: ConstraintLayout
    private lateinit var clProductPrice: ConstraintLayout
    private lateinit var clProductName: ConstraintLayout
    private lateinit var clAllPrice: ConstraintLayout
    private lateinit var clDiffPrice: ConstraintLayout
    private lateinit var tvPaymentWay: TextView

    /**
     * Built in initRefreshAnimation and shared by startRotation and stopRotation, so it must exist
     * before the first payment-order request.
     */
    private lateinit var objAnimator: ObjectAnimator

    companion object {
        const val EXTRA_ORDER_DETAIL = "extra_order_detail"

        @JvmStatic
        fun newInstance(orderDetail: OrderDetailV2Bean): GoPayFragment =
            GoPayFragment().apply {
                // The order detail travels in the arguments Bundle, so loadArguments can read it
                // back under the same key.
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ORDER_DETAIL, orderDetail)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_go_pay

    override fun initViews() {
        titleBar          = findView(R.id.titleBar)
        tvRefresh         = findView(R.id.tv_refresh)
        tvNext            = findView(R.id.tv_next)
        ivCode            = findView(R.id.iv_code)
        ivRefresh         = findView(R.id.iv_refresh)
        tvOrderNo         = findView(R.id.tv_order_no)
        tvOrderCopy       = findView(R.id.tv_order_copy)
        tvProductName     = findView(R.id.tv_product_name)
        tvProductPrice    = findView(R.id.tv_product_price)
        tvSubsidyPrice    = findView(R.id.tv_subsidy_price)
        tvDeductionPrice  = findView(R.id.tv_deduction_price)
        tvDiffPrice       = findView(R.id.tv_diff_price)
        tvAllPrice        = findView(R.id.tv_all_price)
        clDeductionPrice  = findView(R.id.cl_deduction_price)
        clSubsidyPrice    = findView(R.id.cl_subsidy_price)
        clProductPrice    = findView(R.id.cl_product_price)
        clProductName     = findView(R.id.cl_product_name)
        clAllPrice        = findView(R.id.cl_all_price)
        clDiffPrice       = findView(R.id.cl_diff_price)
        tvPaymentWay      = findView(R.id.tv_payment_way)
    }

    /**
     * Order matters: loadArguments fills orderDetail, and loadingHelper and objAnimator must exist
     * before observeLoginResult and setClick can trigger getPayInfoData. bindRecycleInfo shows the
     * values passed in, and showDiffPrice may later replace the difference row.
     */
    override fun initData() {
        loadArguments()
        initLoadingHelper()
        initTitleBar()
        applyViewStyles()
        initRefreshAnimation()
        observeLoginResult()
        setClick()
        bindRecycleInfo()
    }

    private fun loadArguments() {
        arguments?.let {
            // If the Bundle lacks the key, the non-null assertion throws; if there are no
            // arguments at all, orderDetail stays uninitialized and its first use throws.
            orderDetail = it.getParcelable(EXTRA_ORDER_DETAIL)!!
        }
    }

    private fun initTitleBar() {
        titleBar.setTitle("订单详情")
            .setLineVisible(true)
            .setBackClickListener { openOrderDetail() }
    }

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    private fun initRefreshAnimation() {
        objAnimator = AnimatorUtils.createRotationAnimator(
            ivRefresh,
            1000,
            ViewConfiguration.getJumpTapTimeout().toLong(),
        )
    }

    private fun applyViewStyles() {
        ivCode.setStrokedBackground(20f, "#FFFFFF", "#ECECEC", 8f)
        tvNext.setRoundedBackground(8f, "#CE1521")
    }


    /**
     * Despite its name, this registers a visibility listener, so both requests run again on every
     * return to visible, creating a fresh payment order each time.
     */
    private fun observeLoginResult() {
        addVisibilityListener { isVisible ->
            if (isVisible) {
                getPayInfoData()
                getDiffPrice()
            }
        }
    }

    private fun setClick() {
        tvRefresh.setSingleClickHandler { getPayInfoData() }
        ivRefresh.setSingleClickHandler { getPayInfoData() }
        tvOrderCopy.setSingleClickHandler { copyToClipboard(orderDetail.billNo, true) }
        tvNext.setSingleClickHandler { checkPayStatus() }
    }

    /**
     * The server amount is written back into orderDetail so later reads see it; when
     * recycleExchangeInfo is null that write is skipped but the row is still updated. The row
     * hides whenever amountPositive reports false.
     */
    private fun showDiffPrice(item: DiffPriceV2Bean) {
        orderDetail.recycleExchangeInfo?.customerToRecycleAmount = item.customerRecycleAmount
        clDiffPrice.setGone(!item.customerRecycleAmount?.toString().amountPositive())
        tvDiffPrice.text = item.customerRecycleAmount?.toString().formatYuan()
    }

    /**
     * Used when there is no recycle info, so no empty rows are shown.
     */
    private fun hidePriceRows() {
        clDiffPrice.setGone(true)
        clAllPrice.setGone(true)
        clProductPrice.setGone(true)
        clSubsidyPrice.setGone(true)
        clDeductionPrice.setGone(true)
        clProductName.setGone(true)
    }

    /**
     * A 200 by 200 QR image is generated only when payUrl is non-null; otherwise ivCode keeps
     * whatever it showed before.
     */
    private fun showPayInfo(info: PayInfoV2Bean) {
        tvPaymentWay.text = info.payMethodName
        info.payUrl?.let {
            ViewUtil.loadQrCodeAsync(ivCode, it, 200, 200, "")
        }
    }

    private fun onPaySuccess() {
        endTrace()
        openOrderDetail()
    }

    /**
     * 进入支付前需要的订单数据
     */
    private fun bindRecycleInfo() {
        val recycle = orderDetail.recycleExchangeInfo
        // The explicit null check lets Kotlin smart-cast recycle for the field reads below.
        if (recycle.isNotNull && recycle != null) {
            tvOrderNo.text        = recycle.billNo
            tvProductName.text    = recycle.mallProductName
            tvProductPrice.text   = recycle.fullPurchaseAmount?.toString().formatYuan()
            tvSubsidyPrice.text   = recycle.newPhoneSubsidies.formatYuan()
            tvDeductionPrice.text = recycle.oldMachineDeductionAmount?.toString().formatYuan()
            tvDiffPrice.text      = recycle.customerToRecycleAmount?.toString().formatYuan()
            // The total comes from the order itself, not from the recycle info.
            tvAllPrice.text       = orderDetail.totalPrice.formatYuan()

            // Each amount row shows only for a positive amount; the nullable numbers go through
            // toString first, while newPhoneSubsidies and totalPrice are passed straight in. The
            // product name row hides on a null or empty name.
            clProductPrice.setGone(!recycle.fullPurchaseAmount?.toString().amountPositive())
            clSubsidyPrice.setGone(!recycle.newPhoneSubsidies.amountPositive())
            clDeductionPrice.setGone(!recycle.oldMachineDeductionAmount?.toString().amountPositive())
            clProductName.setGone(recycle.mallProductName.isNullOrEmpty())
            clDiffPrice.setGone(!recycle.customerToRecycleAmount?.toString().amountPositive())
            clAllPrice.setGone(!orderDetail.totalPrice.amountPositive())
        } else {
            hidePriceRows()
        }
    }

    private fun startRotation() {
        objAnimator.start()
    }

    private fun stopRotation() {
        // The animator is cancelled through AnimatorUtils after 300 ms rather than stopped at
        // once.
        AnimatorUtils.cancelAfterDelay(300L, objAnimator)
    }

    private fun endTrace() {
        TraceHelper.getInstance().trackButtonPayment()
    }

    /**
     * Navigation is requested by posting a sticky OrderChooseFragmentEvent for ORDER_DETAIL rather
     * than by popping this fragment.
     */
    private fun openOrderDetail() {
        EventBusManager.getInstance()
            .postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
    }

    /**
     * 检查支付成功状态
     */
    private fun checkPayStatus() {
        // The trace is recorded before the request, whatever its outcome.
        endTrace()
        postUserPaySuccess()
    }

    /**
     * 请求支付成功状态
     */
    private fun postUserPaySuccess() {
        // The response body is read as Any and ignored, so any successful response counts as paid;
        // a failure only shows an error toast and leaves the user on this screen.
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/payStatus")
            .add("billNo", orderDetail.billNo)
            .asResponse(Any::class.java)
            .lifeOnMain(this)
            .subscribe({ onPaySuccess() }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * 获取差价说明
     */
    private fun getDiffPrice() {
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/tryTrade")
            .add("billNo", orderDetail.billNo)
            .asResponse(DiffPriceV2Bean::class.java)
            .lifeOnMain(this)
            .subscribe({ showDiffPrice(it) }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * 创建支付订单
     */
    private fun getPayInfoData() {
        // The spinner and loading dialog start on subscribe and stop in the finally step, so they
        // end on both success and error. lifeOnMain ties the request to this fragment's lifecycle
        // and delivers results on the main thread.
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/createRecyclePayOrder")
            .add("billNo", orderDetail.billNo)
            .asResponse(PayInfoV2Bean::class.java)
            .doUISubscribe { startRotation(); loadingHelper.show() }
            .doFinallyUI { stopRotation(); loadingHelper.dismiss() }
            .lifeOnMain(this)
            .subscribe({ showPayInfo(it) }, { ToastUtils.showErrorToast(it) })
    }

}
