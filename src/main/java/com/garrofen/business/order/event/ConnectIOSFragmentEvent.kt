/*
 * Event naming which iOS connect page to show; @Keep stops shrinkers removing or renaming it.
 */
package com.garrofen.business.order.event

import androidx.annotation.Keep
import com.garrofen.business.order.bean.ConnectIOSFragmentType

@Keep
data class ConnectIOSFragmentEvent(
    val connectIOSFragmentType: ConnectIOSFragmentType
)
