/*
 * Nullable payment record with method and pay URL; @Keep blocks shrinker renaming.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class PayInfoV2Bean(
    val payOrderNo: String?,
    val payMethod: String?,
    val payMethodName: String?,
    val payUrl: String?,
)
