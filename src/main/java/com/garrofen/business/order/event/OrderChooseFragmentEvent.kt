/*
 * Event naming the order page to switch to, optionally carrying the order detail that page needs;
 * the detail defaults to null.
 */
package com.garrofen.business.order.event

import androidx.annotation.Keep
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType

@Keep
data class OrderChooseFragmentEvent(
    val orderFragmentType: OrderFragmentType,
    val orderDetailV2Bean: OrderDetailV2Bean? = null
)
