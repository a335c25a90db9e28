/*
 * Holds a job number and user name, either of which may be null.
 */
package com.garrofen.business.login.bean

import androidx.annotation.Keep

@Keep
data class RegisterEvent(
    var jobNum: String?,
    var userName: String?
)
