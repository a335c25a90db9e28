/*
 * Groups nullable verify fields: three strings, an Int STATUS and a nested VerifyInfoV2Bean.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class VerifyV2Bean(val EXPLAIN:String?,val INFO:VerifyInfoV2Bean?,val STATUS:Int?,val TYPE:String?,val UDID:String?)
