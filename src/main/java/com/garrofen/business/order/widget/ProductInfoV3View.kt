/*
 * Binds an order-detail bean onto a product summary card that shows the image, the name and four
 * price rows, without the total row or insured tag. The init block inflates view_product_info_v3
 * and caches its child views, so setData only works after construction. Each setData call
 * overwrites every bound text and the image, so the card can be reused for another bean without
 * keeping stale values.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pelreza.imageload.loader.ImageLoader
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.nullToEmpty

class ProductInfoV3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned in initViews during init; reading one before that throws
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

    init {
        initViews()
    }

    private fun initViews() {
        val view = context.inflateLayout(R.layout.view_product_info_v3, this, true)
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
    }

    /**
     * 设置数据
     * @param bean 订单详情数据
     */
    fun setData(bean: OrderDetailV2Bean) {
        tvPhoneName.text = bean.terminalName.nullToEmpty()
        // The product image loads from imgUrl without an error resource, unlike the insured tag in
        // ProductInfoV2View.
        ImageLoader.newBuilder(context).setUrl(bean.imgUrl).intoView(ivProduct)
        //预估价
        tvEstimatedPrice.text = bean.price.formatYuan()
        //成色质检
        tvQualityPrice.text = bean.discountPrice.formatYuan()
        //优惠券
        tvCouponPrice.text = bean.couponPrice.formatYuan()
        // As in ProductInfoV2View, the service row shows bargainPrice.
        tvServicePrice.text = bean.bargainPrice.formatYuan()
    }
}
