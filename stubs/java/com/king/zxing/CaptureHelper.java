package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Stand-in for ZXingLite 1.x's CaptureHelper (com.king.zxing, not on Maven Central). The camera is
 * a plain stand-in: its frame is the image file named by the system property
 * {@value #FRAME_PROPERTY}. While the screen is resumed the frame is shown on the surface view and
 * decoded with zxing core every {@value #SCAN_INTERVAL_MS} ms until a code is found; the text then
 * goes to the OnCaptureCallback, and unless the callback takes it over, back to the caller as the
 * result extra "SCAN_RESULT", and the screen closes.
 */
public class CaptureHelper {
    public static final String FRAME_PROPERTY = "camera.frame";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private static final long SCAN_INTERVAL_MS = 300;

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTask = this::scanFrame;
    private final MultiFormatReader reader = new MultiFormatReader();
    @Nullable
    private OnCaptureCallback onCaptureCallback;
    private boolean scanning;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView,
                         @Nullable View ivTorch) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        if (ivTorch != null) {
            // the stand-in camera has no light: the button only shows its state
            ivTorch.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }
    }

    public CaptureHelper setOnCaptureCallback(@Nullable OnCaptureCallback onCaptureCallback) {
        this.onCaptureCallback = onCaptureCallback;
        return this;
    }

    public void onResume() {
        scanning = true;
        handler.removeCallbacks(scanTask);
        handler.post(scanTask);
    }

    public void onPause() {
        scanning = false;
        handler.removeCallbacks(scanTask);
    }

    public void onDestroy() {
        onPause();
    }

    private void scanFrame() {
        if (!scanning) {
            return;
        }
        Bitmap frame = readFrame();
        surfaceView.setBackground(frame == null ? null : new BitmapDrawable(activity.getResources(), frame));
        String text = frame == null ? null : decode(frame);
        if (text == null) {
            handler.postDelayed(scanTask, SCAN_INTERVAL_MS);
            return;
        }
        scanning = false;
        if (onCaptureCallback != null && onCaptureCallback.onResultCallback(text)) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
        activity.finish();
    }

    @Nullable
    private static Bitmap readFrame() {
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

    @Nullable
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
