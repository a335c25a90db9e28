/*
 * Wraps one nullable flag; @Keep stops shrinking from renaming its VerifyStatus property.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class VerifyInfoV2Bean(val VerifyStatus:Boolean?)
