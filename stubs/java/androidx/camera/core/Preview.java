package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.Nullable;

/**
 * Stand-in for CameraX's Preview: once bound to the stand-in camera and given a surface provider,
 * it hands the provider the camera's frame.
 */
public final class Preview extends UseCase {
    @Nullable
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    /** Stand-in for Preview.SurfaceProvider: receives the frame to show (null: no frame). */
    public interface SurfaceProvider {
        void onFrame(@Nullable Bitmap frame);
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        onCameraChanged();
    }

    @Override
    void onCameraChanged() {
        Camera camera = getBoundCamera();
        if (surfaceProvider != null && camera != null) {
            surfaceProvider.onFrame(camera.readFrame());
        }
    }

    public static final class Builder {
        @Nullable
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
