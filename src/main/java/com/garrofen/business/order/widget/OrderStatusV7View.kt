/*
 * Shows an order's address, customer phone and status name, and switches between a plain status
 * block and a TianMaoCompleteView. The layout is inflated into this frame in init, so the id-bound
 * views exist before setData can run. setData fills the text fields on every call and then picks
 * which of the two areas is visible. Only in the TM-with-confirmBuy case does it build an
 * OrderCompleteTMBean from the order and pass it to the completion view.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garrofen.R
import com.garrofen.bean.order.OrderCompleteTMBannerBean
import com.garrofen.bean.order.OrderCompleteTMBean
import com.garrofen.business.order.bean.ChannelType
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.lazyView
import com.garrofen.common.ext.parseChannelType
import com.garrofen.common.ext.setGone
import com.garrofen.widget.order.TianMaoCompleteView

class OrderStatusV7View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tvUserPhone by lazyView<TextView>(R.id.tv_user_phone)
    private val tvUserAddress by lazyView<TextView>(R.id.tv_user_address)
    private val tvStatus by lazyView<TextView>(R.id.tv_status)
    private val clStatus by lazyView<ConstraintLayout>(R.id.cl_status)
    private val tmCompleteView by lazyView<TianMaoCompleteView>(R.id.tmCompleteView)

    init {
        initView()
    }

    private fun initView() {
        context.inflateLayout(R.layout.view_order_status_v7, this, true)
    }

    private fun setTMCompleteViewData(bean: OrderDetailV2Bean) {
        // Every content item is followed by a newline, so the list ["a", "b"] gives "a\nb\n". A
        // null or empty list gives an empty string.
        val contentBuilder = StringBuilder()
        bean.tianMaoContentList?.forEach {
            contentBuilder.append(it).append("\n")
        }
        // Each image URL becomes a banner whose second field is null. A null image list leaves the
        // banner list empty rather than null.
        val bannerList = mutableListOf<OrderCompleteTMBannerBean>()
        bean.tianMaoImgList?.forEach {
            bannerList.add(OrderCompleteTMBannerBean(it, null))
        }
        // The constructor arguments are positional, so their order must match
        // OrderCompleteTMBean's parameter order.
        val tmCompleteBean = OrderCompleteTMBean(
            bean.statusName,
            bean.auxiliaryOperator,
            bean.auxiliaryOperatorPhone,
            contentBuilder.toString(),
            bean.auxiliaryOperatorPhone,
            bannerList,
            bean.fixType,
            bean.statusId,
            bean.billNo,
        )
        tmCompleteView.setData(tmCompleteBean)
    }

    fun setData(bean: OrderDetailV2Bean) {
        tvUserAddress.text = bean.detailAddress
        tvUserPhone.text = bean.customerPhone
        tvStatus.text = bean.statusName

        // confirmBuy is compared with true, so a null value falls to the else branch. After either
        // branch exactly one of tmCompleteView and clStatus is visible.
        if (bean.businessType.parseChannelType() == ChannelType.TM && bean.confirmBuy == true) {
            tmCompleteView.setGone(false)
            clStatus.setGone(true)
            // The completion view is filled only here, so in the else branch it keeps its previous
            // data while hidden.
            setTMCompleteViewData(bean)
        } else {
            tmCompleteView.setGone(true)
            clStatus.setGone(false)
        }
    }
}
