/*
 * Shows a trade-in order's bill number, product name and price breakdown on a card, and lets the
 * user copy the bill number. The constructors inflate the layout and bind the child views, then
 * set up the loading helper and the copy click. After that, setData fills the labels and shows
 * only the rows that have something to display. The copy handler reads the order stored by the
 * most recent setData call.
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

class ChangeNewV4CardView : FrameLayout {
    /**
     * Both shorter constructors delegate to the three-argument one, so views are bound and set up
     * exactly once whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // findViews must come before init, because setCopyClick attaches its handler to
        // tvOrderCopy, which is only assigned here.
        findViews()
        init()
    }

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    private fun init() {
        initLoadingHelper()
        setCopyClick()
    }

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
    private lateinit var tvAllPrice: TextView
    private lateinit var loadingHelper: LoadingHelper

    private fun findViews() {
        // Passing this with true attaches the inflated layout as this view's child, so each view
        // is looked up inside that tree.
        val inflate = context.inflateLayout(R.layout.view_change_view_v4, this, true)
        tvOrderNo = inflate.findViewById(R.id.tv_order_no)
        tvOrderCopy = inflate.findViewById(R.id.tv_order_copy)
        tvProductName = inflate.findViewById(R.id.tv_product_name)
        tvProductPrice = inflate.findViewById(R.id.tv_product_price)
        tvSubsidyPrice = inflate.findViewById(R.id.tv_subsidy_price)
        tvDeductionPrice = inflate.findViewById(R.id.tv_deduction_price)

        clDeductionPrice = inflate.findViewById(R.id.cl_deduction_price)
        clSubsidyPrice = inflate.findViewById(R.id.cl_subsidy_price)
        clProductPrice = inflate.findViewById(R.id.cl_product_price)
        clProductName = inflate.findViewById(R.id.cl_product_name)
        clAllPrice = inflate.findViewById(R.id.cl_all_price)
        tvAllPrice = inflate.findViewById(R.id.tv_all_price)
    }

    private lateinit var orderDetail: OrderDetailV2Bean

    private fun setCopyClick() {
        // orderDetail is read when the click happens, not when the handler is attached. It copies
        // the top-level order's billNo, not the exchange info's billNo shown in tvOrderNo.
        tvOrderCopy.setSingleClickHandler {
            val orderNo = orderDetail.billNo
            this@ChangeNewV4CardView.copyToClipboard(orderNo, true)
        }
    }

    /**
     * Hides all five rows. Only the row containers are hidden; label text left from an earlier
     * setData stays set.
     */
    private fun resetPriceLayouts() {
        clProductPrice.setGone(true)
        clSubsidyPrice.setGone(true)
        clDeductionPrice.setGone(true)
        clProductName.setGone(true)
        clAllPrice.setGone(true)
    }

    fun setData(orderDetailV2Bean: OrderDetailV2Bean) {
        orderDetail = orderDetailV2Bean
        // takeIf turns a value that fails isNotNull into null, so the branch below runs only when
        // exchange info passes that check.
        val recycleExchangeInfo = orderDetailV2Bean.recycleExchangeInfo.takeIf { it.isNotNull }
        if (recycleExchangeInfo != null) {
            tvOrderNo.text = recycleExchangeInfo.billNo
            tvProductName.text = recycleExchangeInfo.mallProductName
            // Nullable amounts become a nullable string before formatYuan, so a missing amount
            // still reaches the formatter as null.
            tvProductPrice.text = recycleExchangeInfo.fullPurchaseAmount?.toString().formatYuan()
            tvSubsidyPrice.text = recycleExchangeInfo.newPhoneSubsidies.formatYuan()
            tvDeductionPrice.text =
                recycleExchangeInfo.oldMachineDeductionAmount?.toString().formatYuan()
            tvAllPrice.text = orderDetailV2Bean.totalPrice.formatYuan()
            // Each price row stays visible only when amountPositive returns true for its amount.
            // The label is filled either way, so only visibility depends on the amount.
            clProductPrice.setGone(recycleExchangeInfo.fullPurchaseAmount?.toString()
                .amountPositive().not())
            clSubsidyPrice.setGone(
                recycleExchangeInfo.newPhoneSubsidies
                    .amountPositive()
                    .not()
            )
            clDeductionPrice.setGone(
                recycleExchangeInfo.oldMachineDeductionAmount?.toString()
                    .amountPositive().not()
            )
            // The product row is hidden for a null name as well as an empty one.
            clProductName.setGone(recycleExchangeInfo.mallProductName.isNullOrEmpty())
            clAllPrice.setGone(
                orderDetailV2Bean.totalPrice
                    .amountPositive()
                    .not()
            )
        } else {
            // Without exchange info, the labels are not rewritten; every row is hidden instead.
            resetPriceLayouts()
        }
    }
}
