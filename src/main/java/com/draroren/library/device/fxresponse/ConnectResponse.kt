/*
 * Immutable reply record: explanation, type, UDID and integer STATUS, plus nested INFO connection
 * status.
 */
package com.draroren.library.device.fxresponse

data class ConnectResponse(
    val EXPLAIN: String,
    val INFO: INFO,
    val STATUS: Int,
    val TYPE: String,
    val UDID: String
)
