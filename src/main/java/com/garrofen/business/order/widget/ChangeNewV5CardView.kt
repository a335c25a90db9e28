/*
 * Shows the trade-in section of an order detail. It inflates a fixed layout into itself, keeps
 * references to the order number, the product name and several price rows, and wires a copy action
 * on the order number. setData stores the bean. When the bean has recycleExchangeInfo, it fills
 * each text and sets each row's gone flag from that row's own value; otherwise it only calls
 * setGone(true) on every row container. The copy click reads the stored bean when it fires, so
 * setData must have run first.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.copyToClipboard
import com.garrofen.common.ext.formatYuan
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.isNotNull
import com.garrofen.common.ext.amountPositive
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.dialog.LoadingHelper

/**
 * 以旧换新V5
 */
class ChangeNewV5CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in bindViews from the inflated layout; any access before the init block has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var tvOrderNo: TextView
    private lateinit var tvOrderCopy: TextView
    private lateinit var tvProductName: TextView
    private lateinit var tvProductPrice: TextView
    private lateinit var tvSubsidyPrice: TextView
    private lateinit var tvDeductionPrice: TextView
    private lateinit var clDeductionPrice: ConstraintLayout
    private lateinit var clSubsidyPrice: ConstraintLayout
    private lateinit var clProductPrice: ConstraintLayout
    private lateinit var clProductName: ConstraintLayout
    private lateinit var clAllPrice: ConstraintLayout
    private lateinit var clDiffPrice: ConstraintLayout
    private lateinit var tvAllPrice: TextView
    private lateinit var tvDiffPrice: TextView

    /**
     * bindViews must run first, because init registers the copy handler on tvOrderCopy, which is
     * lateinit and set only by bindViews.
     */
    init {
        bindViews()
        init()
    }

    private lateinit var loadingHelper: LoadingHelper

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    private fun init() {
        initLoadingHelper()
        setOrderCopyClick()
    }

    private fun bindViews() {
        val view = context.inflateLayout(R.layout.view_change_view_v5, this, true)
        tvOrderNo = view.findViewById(R.id.tv_order_no)
        tvOrderCopy = view.findViewById(R.id.tv_order_copy)
        tvProductName = view.findViewById(R.id.tv_product_name)
        tvProductPrice = view.findViewById(R.id.tv_product_price)
        tvSubsidyPrice = view.findViewById(R.id.tv_subsidy_price)
        tvDeductionPrice = view.findViewById(R.id.tv_deduction_price)
        clDeductionPrice = view.findViewById(R.id.cl_deduction_price)
        clSubsidyPrice = view.findViewById(R.id.cl_subsidy_price)
        clProductPrice = view.findViewById(R.id.cl_product_price)
        clProductName = view.findViewById(R.id.cl_product_name)
        clAllPrice = view.findViewById(R.id.cl_all_price)
        tvAllPrice = view.findViewById(R.id.tv_all_price)
        clDiffPrice = view.findViewById(R.id.cl_diff_price)
        tvDiffPrice = view.findViewById(R.id.tv_diff_price)
    }

    /**
     * 订单复制
     */
    private fun setOrderCopyClick() {
        // The bean is read inside the lambda, not at registration, so the handler copies from
        // whatever bean the latest setData stored. It copies the bean's top-level billNo, a
        // separate field from the recycleExchangeInfo billNo shown in tvOrderNo.
        tvOrderCopy.setSingleClickHandler {
            copyToClipboard(orderDetail.billNo, true)
        }
    }

    private lateinit var orderDetail: OrderDetailV2Bean

    private fun hideAllPriceLayouts() {
        clProductPrice.setGone(true)
        clSubsidyPrice.setGone(true)
        clDeductionPrice.setGone(true)
        clProductName.setGone(true)
        clAllPrice.setGone(true)
        clDiffPrice.setGone(true)
    }

    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        this.orderDetail = orderDetailV2Bean
        val isExistChangeNew = orderDetailV2Bean.recycleExchangeInfo.isNotNull
        // recycleExchangeInfo is taken only when isNotNull holds; otherwise it is null, which
        // leads to the else branch.
        val recycleExchangeInfo = if (isExistChangeNew) orderDetailV2Bean.recycleExchangeInfo else null
        if (recycleExchangeInfo != null) {
            with(recycleExchangeInfo) {
                tvOrderNo.text = billNo
                tvProductName.text = mallProductName
                // Nullable amounts go through ?.toString(), so a null amount passes null to
                // formatYuan, and to amountPositive for the row flag below.
                tvProductPrice.text = fullPurchaseAmount?.toString().formatYuan()
                tvSubsidyPrice.text = newPhoneSubsidies.formatYuan()
                tvDeductionPrice.text = oldMachineDeductionAmount?.toString().formatYuan()
                tvAllPrice.text = orderDetailV2Bean.totalPrice.formatYuan()
                tvDiffPrice.text = customerToRecycleAmount?.toString().formatYuan()
                // Each price row gets setGone(true) unless amountPositive holds for its value. The
                // name row instead checks isNullOrEmpty, so it stays visible for any non-empty
                // name.
                clProductPrice.setGone(!fullPurchaseAmount?.toString().amountPositive())
                clSubsidyPrice.setGone(!newPhoneSubsidies.amountPositive())
                clDeductionPrice.setGone(!oldMachineDeductionAmount?.toString().amountPositive())
                clProductName.setGone(mallProductName.isNullOrEmpty())
                clAllPrice.setGone(!orderDetailV2Bean.totalPrice.amountPositive())
                clDiffPrice.setGone(!customerToRecycleAmount?.toString().amountPositive())
            }
        } else {
            // Only visibility changes here; the TextViews keep whatever an earlier setData wrote,
            // and tvOrderNo is not among the hidden containers.
            hideAllPriceLayouts()
        }

    }
}
