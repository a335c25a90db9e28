/*
 * Runs a full-screen QR scanning screen on top of CaptureActivity and passes each decoded text to
 * a callback the caller supplies. Callers start it through navigate, which stores the callback in
 * a static field and puts a hint label in the intent. onCreate shows that label on the viewfinder
 * and routes capture results to handleScanResult. Each result is logged, reported through
 * BuglyManager and forwarded to the stored callback, which onDestroy clears.
 */
package com.garrofen.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelreza.buglysdk.manager.BuglyManager;
import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.CaptureActivity;
import com.king.zxing.ViewfinderView;
import com.garrofen.R;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;

public class SfQRCodeActivity extends CaptureActivity {
    /**
     * Static so navigate can set it before the activity exists; only the callback from the most
     * recent navigate call is kept.
     */
    private static QrCodeResultCallback callback;

    private boolean handleScanResult(final String text) {
        reportScanException(text);
        LogUtils.logMessage("扫码内容：" + text);
        if (callback != null) {
            callback.get(text);
        }
        return false;
    }

    private void initImmersionBar() {
        ImmersionBar
                .with(this)
                .transparentBar()
                .init();
    }

    private void reportScanException(String text) {
        Exception exception = new Exception("扫码内容:" + text);
        BuglyManager.getInstance().postCatchedException(exception);
    }

    public static void navigate(Context mContext, String scanHint, QrCodeResultCallback callback) {
        SfQRCodeActivity.callback = callback;
        Intent intent = new Intent(mContext, SfQRCodeActivity.class);
        intent.putExtra("extra_scan_hint", scanHint);
        mContext.startActivity(intent);
    }

    @Override
    public int getIvTorchId() {
        return R.id.ivFlash;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sf_scan_qrcode;
    }

    @Override
    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    @Override
    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    public void init(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        ViewfinderView viewfinderView = findViewById(R.id.viewfinderView);
        ObjectUtils.ifNotEmpty(getIntent().getStringExtra("extra_scan_hint"), viewfinderView::setLabelText);
        getCaptureHelper().setOnCaptureCallback(this::handleScanResult);
    }

    @Override
    public void onDestroy() {
        // Once this is cleared, a result that arrives after destruction reaches no callback, and
        // the static field no longer holds a reference to the caller.
        callback = null;
        super.onDestroy();
    }
}
