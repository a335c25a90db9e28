/*
 * Lets an activity that starts the system camera with CAMERA_REQUEST_CODE get told when that
 * request returns. The callback is stored through setBitmapCallBack and invoked from
 * onActivityResult.
 */
package com.garrofen.base;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.garrofen.web.CameraCaptureCallBack;

public abstract class BaseTakePhotoActivity extends BaseActivity {

    public static int CAMERA_REQUEST_CODE = 10003004;
    private CameraCaptureCallBack cameraCallBack;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // 系统拍照完成后，直接回调
            if(cameraCallBack!=null) {
                // Called with null, and resultCode is not checked, so a cancelled capture also
                // triggers onCaptureComplete.
                cameraCallBack.onCaptureComplete(null);
            }
        }
    }

    public void setBitmapCallBack(CameraCaptureCallBack cameraCallBack) {
        this.cameraCallBack = cameraCallBack;
    }

}
