/*
 * Hosts a WebView page whose address is built from intent extras, and bridges that page to native
 * camera capture, QR scanning and ConnectStateActivity. The page calls into JsInteraction. A scan
 * request comes back through ScanInterface.action, is gated by the CAMERA permission, then
 * launches CaptureActivity. Every result arrives in onActivityResult, keyed by request code. It is
 * either handed to the pending WebView file callback or evaluated as script on the page. The two
 * file callback fields are the state shared between the chooser, camera, cancel and result
 * handlers.
 */
package com.xs.detectphone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.king.zxing.CaptureActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GumaWebActivity extends AppCompatActivity implements JsInteraction.ScanInterface {
    /**
     * Called when the page invokes scan() on the bridge; it goes through the same permission check
     * as any other scan.
     */
    @Override
    public void action() {
        scanRequestPermission();
    }

    /**
     * Hands null to whichever file callback is pending and clears it, so the WebView treats the
     * chooser as cancelled and can open another.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface paramDialogInterface) {
            if (singleFilePathCallback != null) {
                singleFilePathCallback.onReceiveValue(null);
                singleFilePathCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Public so JsInteraction can start ConnectStateActivity with it; the answer is handled in
     * onActivityResult.
     */
    public final static int JUMP_SCAN_RESULT_CODE = 4;

    /**
     * Shared by the image chooser and the camera capture, so both results take the same branch in
     * onActivityResult. Activity request codes are separate from the permission request codes 1
     * and 2 handled in onRequestPermissionsResult.
     */
    private static final int fileChooserRequestCode = 2;
    private final static int scanRequestCode = 3;
    private String releaseUrl = "https://store.example/FxPickUp/LoginIn";
    private String debugUrl = "http://store-test.example/FxPickUp/LoginIn";
    /**
     * Set by buildTargetUrl before the first load; the WebViewClient also reads it.
     */
    private String targetUrl = "";
    /**
     * A pending WebView file callback must receive a value, null included, and then be cleared
     * before the next chooser can open.
     */
    private ValueCallback<Uri> singleFilePathCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private WebView webView;
    /**
     * Where launchCamera asked the camera to save; it becomes the result when the camera answers
     * with an empty intent.
     */
    private Uri cameraImageUri;
    private LinearLayout loadingLayout;

    private void evaluateScript(String scanResult) {
        webView.evaluateJavascript(scanResult, value -> {
            logEvaluateResult(value);
        });
    }

    private static void logEvaluateResult(String value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because every later step uses webView. buildTargetUrl must run
        // before loadUrl.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guma_web);
        initViews();
        buildTargetUrl();
        configureWebView();
        setupWebClients();
        webView.loadUrl(targetUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GumaServiceUtil.stopGumaService();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first; only when there is none does the activity
        // handle the key, which normally closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null && webView.canGoBack())) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission request 1 comes from the file-chooser camera path and 2 from the scan path.
        // Both ask only for CAMERA, so grantResults[0] decides.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(GumaWebActivity.this, "You denied the peimission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent capture = new Intent(this, CaptureActivity.class);
                    startActivityForResult(capture, scanRequestCode);
                } else {
                    Toast.makeText(GumaWebActivity.this, "You denied the peimission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Below Marshmallow the permission is granted at install, so the scanner opens at once.
     */
    public void scanRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                Intent capture = new Intent(this, CaptureActivity.class);
                startActivityForResult(capture, scanRequestCode);
            }
        } else {
            Intent capture = new Intent(this, CaptureActivity.class);
            startActivityForResult(capture, scanRequestCode);
        }
    }

    protected void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // The bridge object is exposed to page script under the name android, so page code reaches
        // it as android.scan() and the like.
        webView.addJavascriptInterface(new JsInteraction(this, this), "android");
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);        //禁止缩放
        // Remote debugging of web contents is on only in the test environment.
        WebView.setWebContentsDebuggingEnabled(getIntent().getBooleanExtra("isDebug", false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is done when no file callback is waiting.
        if (requestCode == fileChooserRequestCode) {
            if (singleFilePathCallback == null && filePathCallback == null) {
                return;
            }
            // The single-URI value is null on cancel or on empty data, otherwise the returned URI.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes priority and gets its own parsing, which also covers camera
            // captures.
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (singleFilePathCallback != null) {
                singleFilePathCallback.onReceiveValue(result);
                singleFilePathCallback = null;
            }
        } else if (requestCode == scanRequestCode) {
            // Only a successful scan reaches the page; a cancelled scan calls nothing.
            if (resultCode == RESULT_OK) {
                // The scanned text goes to the page as a quoted string, not as script.
                String scanResult = "javascript:getScan(" + JSONObject.quote(data.getStringExtra("SCAN_RESULT")) + ")";
                // The scanned text a"b becomes javascript:getScan("a\"b"). Posting queues the call
                // on the WebView's UI thread after this callback returns.
                webView.post(() -> {
                    evaluateScriptResult(scanResult);
                });
            }
        } else if (requestCode == JUMP_SCAN_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                // The page's goScan() runs only when ConnectStateActivity answers OK with the
                // extra result set to the literal text result.
                if (result != null && result.equals("result")) {
                    webView.post(() -> {
                        evaluateScript("javascript:goScan()");
                    });
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // On cancel the callback receives null, which the WebView reads as no file chosen.
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // A camera that saved to the output URI may answer with an empty intent.
                if (data == null || data.getData() == null && data.getClipData() == null) {
                    results = new Uri[]{cameraImageUri};
                } else {
                    // When both are present, dataString replaces the ClipData array. One picked
                    // item gives a one-element array; a multi-select carrying only ClipData gives
                    // one URI per item.
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        int i = 0;
                        while (i < clipData.getItemCount()) {
                            results[i] = clipData.getItemAt(i).getUri();
                            i++;
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Delivered and cleared on every pass through this branch, so the WebView can open the
            // next chooser.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Uses the camera's request code, so a picked image returns through handleFileChooserResult.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), fileChooserRequestCode);
    }

    /**
     * Permission request code 1 routes a later grant back to launchCamera through
     * onRequestPermissionsResult.
     */
    private void checkCameraPermissionAndCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    private void setupWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Swaps the loading view for the page once progress reaches 100; any lower value
                // leaves the loading view shown.
                if (newProgress == 100 && loadingLayout != null && webView != null) {
                    loadingLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                filePathCallback = callback;
                checkCameraPermissionAndCapture();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The two-argument overload is given targetUrl, not the request URL. Its base
                // version returns false, so the WebView loads every navigation itself.
                return super.shouldOverrideUrlLoading(view, targetUrl);
            }

        });
    }

    private void launchCamera() {
        try {
            File imageFile = createImageFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationInfo().packageName + ".fileProvider", imageFile);
            } else {
                cameraImageUri = Uri.fromFile(imageFile);
            }
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this URI. The result returns under the file
            // chooser code and is read in handleFileChooserResult.
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(mIntent, fileChooserRequestCode);
        } catch (Exception e) {
        }
    }

    private File createImageFile() throws IOException {
        // Names follow JPEG_yyyyMMdd_HHmmss_ plus random digits from createTempFile and .jpg, so
        // two captures in the same second still get distinct files.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific external pictures folder; it needs no storage permission and is
        // removed with the app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    private void buildTargetUrl() {
        Intent intent = getIntent();
        String other = intent.getStringExtra("other");
        String target = intent.getStringExtra("target");
        String code = intent.getStringExtra("code");
        String query = intent.getStringExtra("query");
        boolean isDebug = intent.getBooleanExtra("isDebug", false);
        StringBuffer stringBuffer = new StringBuffer();
        // Extras are appended as given, with no encoding. A missing one shows as the text null:
        // other=a with no target yields ?other=a&target=null&code=... .
        stringBuffer.append(isDebug ? debugUrl : releaseUrl);
        stringBuffer.append("?other=");
        stringBuffer.append(other);
        stringBuffer.append("&target=");
        stringBuffer.append(target);
        stringBuffer.append("&code=");
        stringBuffer.append(code);
        stringBuffer.append("&query=");
        stringBuffer.append(query);
        targetUrl = stringBuffer.toString();
    }

    private void initViews() {
        webView = findViewById(R.id.guma_webview);
        loadingLayout = findViewById(R.id.guma_llLodding);
    }

    private void evaluateScriptResult(String scanResult) {
        webView.evaluateJavascript(scanResult, value -> {
            logJsResult(value);
        });
    }

    private static void logJsResult(String value) {
    }
}
