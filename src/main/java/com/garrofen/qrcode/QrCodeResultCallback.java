/*
 * Single-method callback that receives the decoded text of a scan.
 */
package com.garrofen.qrcode;

public interface QrCodeResultCallback {
    void get(String text);
}
