package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Stand-in for ZXingLite 1.x's CaptureActivity (com.king.zxing, not on Maven Central): the scan
 * screen around a CaptureHelper. A subclass names its layout and views by id; with no layout
 * (getLayoutId() 0) the screen is a surface view under a viewfinder, built in code. Started for a
 * result, it returns the decoded text as the extra {@value CaptureHelper#SCAN_RESULT}.
 */
public class CaptureActivity extends Activity {
    private CaptureHelper captureHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView;
        ViewfinderView viewfinderView;
        View ivTorch = null;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            surfaceView = findViewById(getSurfaceViewId());
            viewfinderView = findViewById(getViewfinderViewId());
            if (getIvTorchId() != 0) {
                ivTorch = findViewById(getIvTorchId());
            }
        } else {
            FrameLayout root = new FrameLayout(this);
            surfaceView = new SurfaceView(this);
            viewfinderView = new ViewfinderView(this);
            root.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(viewfinderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(root);
        }
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivTorch);
    }

    public int getLayoutId() {
        return 0;
    }

    public int getSurfaceViewId() {
        return 0;
    }

    public int getViewfinderViewId() {
        return 0;
    }

    public int getIvTorchId() {
        return 0;
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        captureHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        captureHelper.onDestroy();
        super.onDestroy();
    }
}
