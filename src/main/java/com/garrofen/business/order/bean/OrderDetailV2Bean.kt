package com.garrofen.business.order.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The order of the V2 detail flow (`order/detail`), parcelled between its pages. The fields are those of
 * the V1 [com.garrofen.bean.OrderDetailResponseBean] that the V2 pages read, with the V2 nested beans.
 */
@Keep
@Parcelize
data class OrderDetailV2Bean(
    val billNo: String? = null,
    val billCreateTime: String? = null,
    val chn: String? = null,
    val statusId: Int? = null,
    val statusName: String? = null,
    val businessType: String? = null,
    val fixType: String? = null,
    val fxExtra: String? = null,
    val partnerType: String? = null,
    val confirmBuy: Boolean? = null,
    val recordStatus: Boolean? = null,
    val totalPrice: String? = null,
    val price: String? = null,
    val discountPrice: String? = null,
    val couponPrice: String? = null,
    val bargainPrice: String? = null,
    val productId: String? = null,
    val terminalName: String? = null,
    val imgUrl: String? = null,
    val imei: String? = null,
    val system: String? = null,
    val customerPhone: String? = null,
    val detailAddress: String? = null,
    val homeRecycleTime: String? = null,
    val auxiliaryOperator: String? = null,
    val auxiliaryOperatorPhone: String? = null,
    val guideUrl: String? = null,
    val tips: String? = null,
    val tianMaoImgList: List<String>? = null,
    val tianMaoContentList: List<String>? = null,
    val recycleExchangeInfo: RecycleExchangeInfoV2? = null,
    val recycleInsuredDto: RecycleInsuredDtoV2Bean? = null,
) : Parcelable
