package com.king.zxing;

/**
 * Stand-in for ZXingLite 1.x's OnCaptureCallback (com.king.zxing, not on Maven Central): receives
 * each decoded text; true = the callback took the result over, false = the capture screen returns
 * it (result extra "SCAN_RESULT") and closes.
 */
public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}
