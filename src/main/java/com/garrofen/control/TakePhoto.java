/*
 * Declares the contract for a camera capture screen. It covers the camera lifecycle (open, start,
 * close, release), capture and retake by position, preview handling, and progress and message
 * feedback. Its constants name the capture modes and the camera types.
 */
package com.garrofen.control;

public interface TakePhoto {

    /**
     * Capture mode values, meant to be passed to setMode.
     */
    String modeNormal = "normal";

    String modeReTake = "reTake";

    String cameraNative = "NATIVE_CAMERA";
    String cameraObvomex = "OBVOMEX_CAMERA";

    void confirmPhoto();

    void switchCamera();

    void resetCapture();

    void showPreview();

    void finishCapture();

    void rotatePreview();

    void take(int position);

    void openCamera();

    void startCamera();

    void retake();

    void cancelCapture();

    void closeCamera();

    String getCameraType();

    void setMode(String mode);

    String getMode();

    void updateItem(int position,String name);

    void hideProgress();

    void showMessage(String msg);

    void releaseCamera();

    void hideLoading();

    void setPreviewSize(int width, int height);
}
