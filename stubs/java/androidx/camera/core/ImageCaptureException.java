package androidx.camera.core;

import androidx.annotation.Nullable;

/** Stand-in for CameraX's ImageCaptureException: a capture error code with its message. */
public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, @Nullable Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
