/*
 * Holds one boolean verification flag, nested as VerifyResponse's INFO field.
 */
package com.draroren.library.device.fxresponse

data class VerifyINFO(
    val VerifyStatus: Boolean
)
