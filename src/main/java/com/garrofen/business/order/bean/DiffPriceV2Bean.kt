/*
 * Pairs a recycle bill number with its recycle and goods amounts.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class DiffPriceV2Bean(
        val recycleBillNo:String?,//客户回收单号
        val customerRecycleAmount:Double?,//回收金额
        val customerMallAmount:Double?//商品金额
)
