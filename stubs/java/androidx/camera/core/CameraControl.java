package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraControl: the torch state is reported through CameraInfo, and a
 * frame read from a file has nothing to focus or meter.
 */
public final class CameraControl {
    private final CameraInfo cameraInfo;

    CameraControl(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void enableTorch(boolean torch) {
        cameraInfo.torchState.postValue(torch ? TorchState.ON : TorchState.OFF);
    }

    public void startFocusAndMetering(FocusMeteringAction action) {
        // the stand-in frame is always sharp: nothing to do
    }
}
