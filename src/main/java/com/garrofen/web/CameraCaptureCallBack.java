/*
 * Listener handed a Bitmap when a camera capture completes.
 */
package com.garrofen.web;

import android.graphics.Bitmap;

public interface CameraCaptureCallBack {
    void onCaptureComplete(Bitmap b);
}
