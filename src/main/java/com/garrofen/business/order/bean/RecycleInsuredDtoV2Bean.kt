/*
 * Holds three nullable strings, any possibly absent; @Parcelize generates the Parcelable code so
 * the bean can travel in Android bundles.
 */
package com.garrofen.business.order.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RecycleInsuredDtoV2Bean(val emCompareCheck: String?,
                                   val priceInsureCompareImg: String?,
                                   val priceInsuredDes: String?) : Parcelable
