/*
 * Carries an order's verification code and mail number; either may be null.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class CheckCodeV2Bean(
    val verificationCode:String?,//订单验证码
    val mailNo:String?
)
