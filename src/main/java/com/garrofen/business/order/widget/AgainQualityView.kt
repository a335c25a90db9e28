/*
 * Shows a clickable, bordered block of re-inspection information for an order. The constructors
 * inflate the layout and then wire the click, and setData stores the order detail bean. A click
 * posts a sticky OrderChooseFragmentEvent of type CHOOSE_SYSTEM carrying that bean, so setData
 * must run before the user can tap.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager

/**
 * Description: 展示再次质检信息的view
 */
class AgainQualityView : FrameLayout {

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and click setup run
     * exactly once whichever constructor is used.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Must come before initView, which reads the viewAgainQuality field that this call
        // assigns.
        inflateView()
        initView()
    }

    private lateinit var viewAgainQuality: View

    /**
     * Read only when the block is clicked; if setData was never called, that read throws.
     */
    private lateinit var orderDetailV2Bean: com.garrofen.business.order.bean.OrderDetailV2Bean

    private fun initView() {
        viewAgainQuality.setBorderedBackground(
            radius = 8f,
            strokeColor = "#FFCE1521"
        )
        viewAgainQuality.setSingleClickHandler {
            postChooseSystemEvent()
        }
    }

    private fun postChooseSystemEvent() {
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.CHOOSE_SYSTEM, orderDetailV2Bean))
    }

    private fun inflateView() {
        // Attaches the inflated layout to this view, then keeps the child with id
        // view_again_quality as the styled click target.
        viewAgainQuality = context.inflateLayout(R.layout.view_again_quality, this, true).findViewById(R.id.view_again_quality)
    }

    fun setData(bean: com.garrofen.business.order.bean.OrderDetailV2Bean) {
        this.orderDetailV2Bean = bean
    }
}
