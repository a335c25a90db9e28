/*
 * Parcelable bill record with product name and nullable amounts, so it can pass through Intents or
 * Bundles.
 */
package com.garrofen.business.order.bean

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * Only customerToRecycleAmount is mutable after creation.
 */
@Keep
@Parcelize
data class RecycleExchangeInfoV2(
    val billNo: String?,
    val mallProductName: String?,
    val fullPurchaseAmount: Double?,
    val oldMachineDeductionAmount: Double?,
    var customerToRecycleAmount: Double?,
    val newPhoneSubsidies: String?,
):Parcelable
