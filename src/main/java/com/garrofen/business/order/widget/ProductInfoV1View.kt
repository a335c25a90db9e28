/*
 * Shows one order's product row: the device name, the total price formatted as yuan, the product
 * image and an optional insured tag. The views are found by id once, right after the layout is
 * inflated in init. setData sets the texts and image on every call. It hides the price row and its
 * divider unless the total is positive. It shows the insured icon only for qualifying insurance
 * data and binds that icon's click to a centered dialog with the insurance description.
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
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.isNotNull
import com.garrofen.common.ext.amountPositive
import com.garrofen.common.ext.nullToEmpty
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler

class ProductInfoV1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var ivProduct: ImageView
    private lateinit var tvPhoneName: TextView
    private lateinit var line2: View
    private lateinit var clAllPrice: ConstraintLayout
    private lateinit var tvAllPrice: TextView
    private lateinit var ivInsured: ImageView

    init {
        initView()
    }

    private fun initView() {
        val root = context.inflateLayout(R.layout.view_product_info_v1, this, true)
        ivProduct = root.findViewById<ImageView>(R.id.iv_product)
        tvPhoneName = root.findViewById<TextView>(R.id.tv_phone_name)
        line2 = root.findViewById<View>(R.id.line2)
        clAllPrice = root.findViewById<ConstraintLayout>(R.id.cl_all_price)
        tvAllPrice = root.findViewById<TextView>(R.id.tv_all_price)
        ivInsured = root.findViewById<ImageView>(R.id.iv_insured)
    }

    fun setData(bean: OrderDetailV2Bean) {
        tvPhoneName.text = bean.terminalName.nullToEmpty()
        tvAllPrice.text = bean.totalPrice.formatYuan()
        ImageLoader
            .newBuilder(context)
            .setUrl(bean.imgUrl)
            .intoView(ivProduct)
        // The divider and the price container use the same test, so they are always shown or
        // hidden together.
        line2.setGone(!bean.totalPrice.amountPositive())
        clAllPrice.setGone(!bean.totalPrice.amountPositive())
        // The click handler is rebound on every setData call, so the dialog shows the latest
        // bean's text. The content is null when recycleInsuredDto is null.
        ivInsured.setSingleClickHandler {
            CommonV2Dialog.newInstance()
                .setContent(bean.recycleInsuredDto?.priceInsuredDes)
                .setGravity(Gravity.CENTER)
                .setSureText("我知道了")
                .setShowSureButton(true)
                .showFromContext(context)
        }
        // Only the exact string "1" counts as insured. A null DTO, a null flag or any other value
        // hides the icon.
        val hasInsured = bean.recycleInsuredDto.isNotNull && bean.recycleInsuredDto?.emCompareCheck == "1"
        if (hasInsured) {
            ivInsured.setGone(false)
            // When the compare-image URL is null or fails to load, the bundled insured-tag mipmap
            // is used as the error image.
            ImageLoader
                .newBuilder(context)
                .setErrorRes(R.mipmap.icon_insured_tag)
                .setUrl(bean.recycleInsuredDto?.priceInsureCompareImg)
                .intoView(ivInsured)
        } else {
            ivInsured.setGone(true)
        }
    }
}
