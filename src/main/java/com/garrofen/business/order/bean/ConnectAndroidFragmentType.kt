/*
 * Enumerates three fragment kinds with no attached data or order.
 */
package com.garrofen.business.order.bean

enum class ConnectAndroidFragmentType {
    QR_CODE_DOWN,
    CONNECT_TIPS,
    SCAN_TIPS
}
