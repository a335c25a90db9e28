/*
 * Wraps an update response: a result code and release details that may be null.
 */
package com.garrofen.business.user.bean

import androidx.annotation.Keep

@Keep
data class UpdateAppConfigBean(
    val code: Int,
    val data: UpdateAppBean?
)
