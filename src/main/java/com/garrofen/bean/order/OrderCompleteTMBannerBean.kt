/*
 * Nullable pair of a banner image address and its link.
 */
package com.garrofen.bean.order

import androidx.annotation.Keep

@Keep
data class OrderCompleteTMBannerBean(
    val imgUrl: String?,
    val url: String?
)
