package androidx.camera.core;

import androidx.annotation.Nullable;

/**
 * Stand-in for CameraX's UseCase: the camera it is bound to (set by ProcessCameraProvider).
 */
public abstract class UseCase {
    @Nullable
    private Camera camera;

    /** Stand-in plumbing: called by ProcessCameraProvider on bind (a camera) and unbind (null). */
    public void setBoundCamera(@Nullable Camera camera) {
        this.camera = camera;
        onCameraChanged();
    }

    @Nullable
    protected final Camera getBoundCamera() {
        return camera;
    }

    void onCameraChanged() {
    }
}
