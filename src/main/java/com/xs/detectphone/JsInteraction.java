/*
 * Bridge object whose @JavascriptInterface methods the page calls through GumaWebActivity's
 * WebView. It closes the host activity and forwards scan requests to a ScanInterface. It starts
 * the camera with an output URI given by the page. It also opens ConnectStateActivity for a result
 * that the host's onActivityResult handles under JUMP_SCAN_RESULT_CODE.
 */
package com.xs.detectphone;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import androidx.activity.ComponentActivity;

import com.xs.detectphone.connect_state.ConnectStateActivity;

public class JsInteraction {
    ComponentActivity activity;

    public JsInteraction(ComponentActivity activity, ScanInterface scanInterface) {
        this.activity = activity;
        this.scanInterface = scanInterface;
    }

    private ScanInterface scanInterface;

    public interface ScanInterface {
        void action();
    }

    /**
     * 返回接口
     */
    @JavascriptInterface
    public void finish() {
        activity.finish();
    }


    @JavascriptInterface
    public void initGumaService(String registerUrl, int heart, long jumpTime) {
        GumaServiceUtil.initGumaService(registerUrl, heart, jumpTime);
    }

    @JavascriptInterface
    public void scan() {
        // Runs on the WebView's bridge thread, not the UI thread; GumaWebActivity.action only
        // requests permission or starts an activity.
        scanInterface.action();
    }

    @JavascriptInterface
    public void takePhoto(String url) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(url));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void toConnectStateActivity(){
        Intent intent = new Intent(activity, ConnectStateActivity.class);
        activity.startActivityForResult(intent,GumaWebActivity.JUMP_SCAN_RESULT_CODE);
    }
}
