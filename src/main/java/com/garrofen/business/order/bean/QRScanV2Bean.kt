/*
 * Product scan data held as nullable strings, even price; @Keep blocks shrinker renaming.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class QRScanV2Bean(
    val productId: String?,
    val brandName: String?,
    val terminalName: String?,
    val price: String?,
    val imgUrl: String?,
    val state: String?,
    val autoValuations: String?
)
