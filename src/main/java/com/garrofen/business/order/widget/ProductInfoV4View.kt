/*
 * Binds an OrderDetailV2Bean to an inflated product card showing the device name, the image, a
 * price breakdown, the total and an optional insured badge. Views are looked up once during
 * construction, so setData can run at any time afterward and can be called again to rebind. Each
 * call reloads the images and replaces the badge click handler with one that holds the new bean.
 * The total row and its divider hide together, and the badge shows only for an insurance entry
 * flagged for comparison.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelreza.imageload.loader.ImageLoader
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.isNotNull
import com.garrofen.common.ext.amountPositive
import com.garrofen.common.ext.nullToEmpty
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.dialog.common.CommonV2Dialog

class ProductInfoV4View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var ivProduct: ImageView
    private lateinit var tvPhoneName: TextView
    private lateinit var clEstimatedPrice: ConstraintLayout
    private lateinit var tvEstimatedPrice: TextView
    private lateinit var clQualityPrice: ConstraintLayout
    private lateinit var tvQualityPrice: TextView
    private lateinit var clCouponPrice: ConstraintLayout
    private lateinit var tvCouponPrice: TextView
    private lateinit var clServicePrice: ConstraintLayout
    private lateinit var tvServicePrice: TextView
    private lateinit var clAllPrice: ConstraintLayout
    private lateinit var tvAllPrice: TextView
    private lateinit var ivInsured: ImageView
    private lateinit var line3: View

    init {
        initViews()
    }

    private fun initViews() {
        // The layout is inflated with attachToRoot set to true, so it becomes this FrameLayout's
        // child, and every id looked up below must exist in that layout.
        val view = context.inflateLayout(R.layout.view_product_info_v4, this, true)
        ivProduct = view.findViewById(R.id.iv_product)
        tvPhoneName = view.findViewById(R.id.tv_phone_name)
        clEstimatedPrice = view.findViewById(R.id.cl_estimated_price)
        tvEstimatedPrice = view.findViewById(R.id.tv_estimated_price)
        clQualityPrice = view.findViewById(R.id.cl_quality_price)
        tvQualityPrice = view.findViewById(R.id.tv_quality_price)
        clCouponPrice = view.findViewById(R.id.cl_coupon_price)
        tvCouponPrice = view.findViewById(R.id.tv_coupon_price)
        clServicePrice = view.findViewById(R.id.cl_service_price)
        tvServicePrice = view.findViewById(R.id.tv_service_price)
        clAllPrice = view.findViewById(R.id.cl_all_price)
        tvAllPrice = view.findViewById(R.id.tv_all_price)
        ivInsured = view.findViewById(R.id.iv_insured)
        line3 = view.findViewById(R.id.line3)
    }

    fun setData(bean: OrderDetailV2Bean) {
        tvPhoneName.text = bean.terminalName.nullToEmpty()
        tvAllPrice.text = bean.totalPrice.formatYuan()

        ImageLoader.newBuilder(context)
            .setUrl(bean.imgUrl)
            .intoView(ivProduct)

        // The divider and the total row use the same test, so they hide or show as a pair. For
        // example, a total that amountPositive rejects gives setGone(true) for both.
        line3.setGone(!bean.totalPrice.amountPositive())
        clAllPrice.setGone(!bean.totalPrice.amountPositive())

        // 点击保险图标时展示弹窗
        ivInsured.setSingleClickHandler {
            // This handler is installed even when the badge ends up hidden. The dialog content
            // comes from the bean passed to this call and is null when recycleInsuredDto is null.
            CommonV2Dialog.newInstance()
                .setContent(bean.recycleInsuredDto?.priceInsuredDes)
                .setGravity(Gravity.CENTER)
                .setSureText("我知道了")
                .setShowSureButton(true)
                .showFromContext(context)
        }
        // The badge needs a non-null insurance object whose emCompareCheck is exactly the string
        // "1". Any other value, including null, takes the else branch and hides the badge.
        val insured = bean.recycleInsuredDto.isNotNull && bean.recycleInsuredDto?.emCompareCheck == "1"
        if (insured) {
            ivInsured.setGone(false)
            // setErrorRes supplies icon_insured_tag as the fallback for the compare image URL.
            ImageLoader.newBuilder(context)
                .setErrorRes(R.mipmap.icon_insured_tag)
                .setUrl(bean.recycleInsuredDto?.priceInsureCompareImg)
                .intoView(ivInsured)
        } else {
            ivInsured.setGone(true)
        }

        // The four breakdown texts are set on every call without changing their rows' visibility.
        // The service row shows bargainPrice.
        tvEstimatedPrice.text = bean.price.formatYuan()
        tvQualityPrice.text = bean.discountPrice.formatYuan()
        tvCouponPrice.text = bean.couponPrice.formatYuan()
        tvServicePrice.text = bean.bargainPrice.formatYuan()
    }
}
