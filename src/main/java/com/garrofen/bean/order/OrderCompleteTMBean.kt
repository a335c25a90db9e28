/*
 * Nullable order-completion data: status, operator contact, guide text, banners, fix type and
 * order number; @Keep stops shrinking from removing or renaming it.
 */
package com.garrofen.bean.order

import androidx.annotation.Keep

@Keep
data class OrderCompleteTMBean(
    val orderStatusName: String?,
    val operatorName: String?,
    val operatorPhoneNumber: String?,
    val operationGuide: String?,
    val phoneNum: String?,
    val bannerList: List<OrderCompleteTMBannerBean>?,
    val fixType: String?,
    val statusId: Int?,
    val orderNo: String?
)
