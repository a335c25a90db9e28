/*
 * Holds one integer trust status, nested as TrustResponse's INFO field.
 */
package com.draroren.library.device.fxresponse

data class TrustINFO(
    val TrustStatus: Int
)
