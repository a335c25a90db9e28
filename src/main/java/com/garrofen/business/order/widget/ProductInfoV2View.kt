/*
 * Binds an order-detail bean onto a product summary card: image, name, four price rows, an
 * optional total row and an optional insured tag that opens a dialog when clicked. The init block
 * inflates the layout and caches its child views, so setData can only be called after
 * construction. Each setData call rewrites every bound view, so the card can be reused for another
 * bean without keeping stale values.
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

class ProductInfoV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These lateinit views are assigned in initViews during init; reading one before that throws
     * UninitializedPropertyAccessException.
     */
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
        // The layout is attached to this FrameLayout, so the lookups below search the inflated
        // hierarchy.
        val view = context.inflateLayout(R.layout.view_product_info_v2, this, true)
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

    /**
     * 设置数据
     * @param bean 订单详情数据
     */
    fun setData(bean: OrderDetailV2Bean) {
        tvPhoneName.text = bean.terminalName.nullToEmpty()
        tvAllPrice.text = bean.totalPrice.formatYuan()
        ImageLoader.newBuilder(context).setUrl(bean.imgUrl).intoView(ivProduct)
        // The divider and the total row are driven by the same totalPrice condition, so they show
        // or hide together.
        line3.setGone(!bean.totalPrice.amountPositive())
        clAllPrice.setGone(!bean.totalPrice.amountPositive())

        //保价
        ivInsured.setSingleClickHandler {
            // The lambda captures this call's bean, so the dialog text is priceInsuredDes from
            // that bean; a null recycleInsuredDto passes null content.
            CommonV2Dialog.newInstance()
                .setContent(bean.recycleInsuredDto?.priceInsuredDes)
                .setGravity(Gravity.CENTER)
                .setSureText("我知道了")
                .setShowSureButton(true)
                .showFromContext(context)

        }
        // Both parts must hold: recycleInsuredDto is non-null and its emCompareCheck is exactly
        // "1". A null value, "0" or any other string hides the tag.
        val insured = bean.recycleInsuredDto.isNotNull && bean.recycleInsuredDto?.emCompareCheck == "1"
        if (insured) {
            ivInsured.setGone(false)
            // The tag image loads from priceInsureCompareImg, with icon_insured_tag set as the
            // loader's error resource.
            ImageLoader.newBuilder(context)
                .setErrorRes(R.mipmap.icon_insured_tag)
                .setUrl(bean.recycleInsuredDto?.priceInsureCompareImg)
                .intoView(ivInsured)
        } else {
            ivInsured.setGone(true)
        }
        //机况估价
        tvEstimatedPrice.text = bean.price.formatYuan()
        //成色质检
        tvQualityPrice.text = bean.discountPrice.formatYuan()
        //优惠券
        tvCouponPrice.text = bean.couponPrice.formatYuan()
        // The service row is filled from bargainPrice.
        tvServicePrice.text = bean.bargainPrice.formatYuan()
    }
}
