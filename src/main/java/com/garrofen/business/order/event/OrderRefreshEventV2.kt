/*
 * Event posted to request an order refresh; eventId defaults to zero when not given.
 */
package com.garrofen.business.order.event

import androidx.annotation.Keep

@Keep
data class OrderRefreshEventV2(
    val eventId: Int = 0
)
