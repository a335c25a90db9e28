/*
 * Fills an inflated card with the order number, product name and three amounts taken from an
 * OrderDetailV2Bean's recycleExchangeInfo, and hides each optional row whose value fails its
 * check. The constructor inflates view_change_view_v2 into this FrameLayout, binds the child views
 * and then wires the copy button. setData must be called before that button is tapped, because its
 * handler reads the lateinit orderDetail. When recycleExchangeInfo is null, the optional rows are
 * hidden and the text views keep whatever they held before.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

class ChangeNewV2CardView : FrameLayout {
    private lateinit var tvOrderNo: TextView // 订单号
    private lateinit var tvOrderCopy: TextView // 复制订单号
    private lateinit var tvProductName: TextView // 商品名称
    private lateinit var tvProductPrice: TextView // 产品价格
    private lateinit var tvSubsidyPrice: TextView // 补贴金额
    private lateinit var tvDeductionPrice: TextView // 抵扣金额
    private lateinit var clDeductionPrice: ConstraintLayout // 抵扣金额
    private lateinit var clSubsidyPrice: ConstraintLayout // 补贴金额
    private lateinit var clProductPrice: ConstraintLayout // 产品价格
    private lateinit var clProductName: ConstraintLayout //商品名称
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Set only by setData. Reading it earlier, as the copy handler does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: OrderDetailV2Bean



    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // bindViews must run first: init attaches a handler to tvOrderCopy, which is lateinit and
        // would throw if still unassigned.
        bindViews()
        init()
    }

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    private fun init() {
        initLoadingHelper()
        setCopyClickListener()
    }


    private fun bindViews() {
        // Every id looked up below has to exist in view_change_view_v2, since the results go into
        // lateinit fields of fixed view types.
        val view: View = context.inflateLayout(R.layout.view_change_view_v2, this, true)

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
    }


    private fun setCopyClickListener() {
        tvOrderCopy.setSingleClickHandler {
            // Copies the top-level orderDetail.billNo, not the billNo shown in tvOrderNo, which
            // comes from recycleExchangeInfo; the true flag is passed straight to copyToClipboard.
            copyToClipboard(orderDetail.billNo, true)
        }
    }

    /**
     * Runs when there is no exchange info: passes true to setGone for all four optional rows,
     * while tvOrderNo and every text value stay unchanged.
     */
    private fun setDefaultPriceVisibility() {
        clProductPrice.setGone(true)
        clSubsidyPrice.setGone(true)
        clDeductionPrice.setGone(true)
        clProductName.setGone(true)
    }

    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        orderDetail = orderDetailV2Bean
        // Inside apply, the bare names resolve against recycleExchangeInfo; the elvis after apply
        // only runs if the value read there is null, while the else branch covers the null case
        // found by isNotNull.
        if (orderDetailV2Bean.recycleExchangeInfo.isNotNull) {
            orderDetailV2Bean.recycleExchangeInfo?.apply {
                tvOrderNo.text = billNo
                tvProductName.text = mallProductName
                // Nullable amounts are turned into strings before formatYuan and amountPositive,
                // so a null amount reaches both calls as a null string and the result rests on
                // their null handling; newPhoneSubsidies is passed as it is.
                tvProductPrice.text = fullPurchaseAmount?.toString().formatYuan()
                tvSubsidyPrice.text = newPhoneSubsidies.formatYuan()
                tvDeductionPrice.text = oldMachineDeductionAmount?.toString().formatYuan()
                // Each row's visibility is the negation of amountPositive on the same string it
                // displays, so setGone receives true exactly when that check fails; the name row
                // hides for a null or empty name.
                clProductPrice.setGone(!fullPurchaseAmount?.toString().amountPositive())
                clSubsidyPrice.setGone(!newPhoneSubsidies.amountPositive())
                clDeductionPrice.setGone(!oldMachineDeductionAmount?.toString().amountPositive())
                clProductName.setGone(mallProductName.isNullOrEmpty())
            } ?: setDefaultPriceVisibility()
        } else {
            setDefaultPriceVisibility()
        }

    }


}
