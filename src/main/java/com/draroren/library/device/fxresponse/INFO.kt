/*
 * Holds one integer connection status, nested as ConnectResponse's INFO field.
 */
package com.draroren.library.device.fxresponse

data class INFO(
    val ConnectStatus: Int
)
