package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for CameraX's Camera (androidx.camera:camera-core, not on Maven Central): a plain camera
 * whose frame is the image file named by the system property {@value #FRAME_PROPERTY}.
 * The frame is read anew at each use, so a run may change the file or the setting between shots.
 */
public final class Camera {
    /** The setting that names the stand-in camera's frame image (PNG/JPEG). */
    public static final String FRAME_PROPERTY = "camera.frame";

    private final CameraInfo cameraInfo = new CameraInfo();
    private final CameraControl cameraControl = new CameraControl(cameraInfo);

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    /** The current frame, or null when the setting is unset or the file is not a readable image. */
    @Nullable
    public Bitmap readFrame() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
