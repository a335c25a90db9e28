/*
 * Same fields as ConnectResponse, except INFO is a TrustINFO carrying trust status.
 */
package com.draroren.library.device.fxresponse

data class TrustResponse(
    val EXPLAIN: String,
    val INFO: TrustINFO,
    val STATUS: Int,
    val TYPE: String,
    val UDID: String
)
