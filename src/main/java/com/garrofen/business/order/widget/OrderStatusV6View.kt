/*
 * Shows the completion panel for an order by choosing between two child views from the inflated
 * layout. setData shows the TianMaoCompleteView for TM channel orders whose purchase is confirmed,
 * and the PayMoneySuccessView for every other order, hiding the other one. The chosen view then
 * gets a bean built from the order's fields.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.garrofen.R
import com.garrofen.bean.order.OrderCompleteTMBannerBean
import com.garrofen.bean.order.OrderCompleteTMBean
import com.garrofen.bean.order.PayMoneySuccessBean
import com.garrofen.business.order.bean.ChannelType
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.lazyView
import com.garrofen.common.ext.parseChannelType
import com.garrofen.common.ext.setGone
import com.garrofen.widget.order.PayMoneySuccessView
import com.garrofen.widget.order.TianMaoCompleteView

class OrderStatusV6View : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private val tmCompleteView: TianMaoCompleteView by lazyView(R.id.tmCompleteView)

    private val payMoneySuccessView: PayMoneySuccessView by lazyView(R.id.pay_success_view)


    private fun initView() {
        context.inflateLayout(R.layout.view_order_status_v6, this, true)
    }

    /**
     * Copies billNo, the auxiliary operator's name and phone, the system and the status name into
     * a new PayMoneySuccessBean through chained setters, then hands it to the view.
     */
    private fun setPayMoneySuccessData(data: OrderDetailV2Bean) {
        val payMoneyBean = PayMoneySuccessBean()
        payMoneyBean.setBillNo(data.billNo)
            .setAuxiliaryOperator(data.auxiliaryOperator)
            .setAuxiliaryOperatorPhone(data.auxiliaryOperatorPhone)
            .setSystem(data.system)
            .setOrderStatus(data.statusName)
        payMoneySuccessView.setData(payMoneyBean)
    }

    private fun setTMCompleteViewData(data: OrderDetailV2Bean) {
        // Each content line is followed by a newline, so ["a", "b"] becomes "a\nb\n". A null list
        // yields an empty string.
        val contentBuilder = StringBuilder()
        data.tianMaoContentList?.forEach {
            contentBuilder.append(it).append("\n")
        }

        val bannerDataList = mutableListOf<OrderCompleteTMBannerBean>()
        // Each image entry becomes a banner with null as its second argument. A null list leaves
        // the banner list empty.
        data.tianMaoImgList?.forEach {
            bannerDataList.add(OrderCompleteTMBannerBean(it, null))
        }

        val tmCompleteBean = OrderCompleteTMBean(
            data.statusName,
            data.auxiliaryOperator,
            data.auxiliaryOperatorPhone,
            contentBuilder.toString(),
            data.auxiliaryOperatorPhone,
            bannerDataList,
            data.fixType,
            data.statusId,
            data.billNo
        )
        tmCompleteView.setData(tmCompleteBean)
    }

    fun setData(data: OrderDetailV2Bean) {
        // confirmBuy is compared with true, so a null value counts as not confirmed and takes the
        // payment-success branch.
        if (data.businessType.parseChannelType() == ChannelType.TM && data.confirmBuy == true) {
            // After either branch, exactly one of the two child views is visible.
            tmCompleteView.setGone(false)
            payMoneySuccessView.setGone(true)
            setTMCompleteViewData(data)
        } else {
            tmCompleteView.setGone(true)
            payMoneySuccessView.setGone(false)
            setPayMoneySuccessData(data)
        }

    }
}
