/*
 * Event naming which Android connect page to show; @Keep stops shrinkers removing or renaming it.
 */
package com.garrofen.business.order.event

import androidx.annotation.Keep
import com.garrofen.business.order.bean.ConnectAndroidFragmentType

@Keep
data class ConnectAndroidFragmentEvent(
    val connectAndroidFragmentType: ConnectAndroidFragmentType
)
