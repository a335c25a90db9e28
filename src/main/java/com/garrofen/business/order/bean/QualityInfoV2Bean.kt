/*
 * Pairs a title and match flag with bill and origin valuation lists.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class QualityInfoV2Bean(
    val title: String?,
    val match: Boolean?,
    val billValuationValues: List<String>?,
    val originValuationValues: List<String>?,
)
