package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for CameraX's CameraInfo: the stand-in camera has a torch, whose state is only
 * reported (nothing lights).
 */
public final class CameraInfo {
    final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);

    public boolean hasFlashUnit() {
        return true;
    }

    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
