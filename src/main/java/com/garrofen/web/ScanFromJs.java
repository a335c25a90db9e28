/*
 * Gson target holding the orderId for appScanCode and notifyIOsOrder.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
class ScanFromJs {
    String orderId;
}
