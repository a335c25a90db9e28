/*
 * Same fields as ConnectResponse and TrustResponse; INFO here is a VerifyINFO flag.
 */
package com.draroren.library.device.fxresponse

data class VerifyResponse(
    val EXPLAIN: String,
    val INFO: VerifyINFO,
    val STATUS: Int,
    val TYPE: String,
    val UDID: String
)
