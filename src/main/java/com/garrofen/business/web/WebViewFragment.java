/*
 * Shows a web page in a bridge-enabled WebView inside a fragment, configured from a parcelable
 * extra and from the link URL's query parameters. initData runs setup in order: bus subscription,
 * reading the extra, title and bar events, pull-to-refresh, camera launchers, WebView setup and
 * load, back handling, visibility tracking, then an onFirst call to the page. The WebView clients
 * feed page progress, titles, file-chooser requests and tel: links back into the fragment. Bus
 * events and calls into page handlers let other code steer refresh and back navigation.
 * canGoBackBeforeExit decides whether back presses walk web history or go to the page.
 */
package com.garrofen.business.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.prilero.limd.Obvomex;

import com.garrofen.R;
import com.garrofen.bean.event.AutoRefreshEvent;
import com.garrofen.bean.event.BackEvent;
import com.garrofen.bean.event.CanRefreshEvent;
import com.garrofen.bean.event.ChangeTitleEvent;
import com.garrofen.bean.event.ShowCloseButtonEvent;
import com.garrofen.bean.event.ShowTitleBarEvent;
import com.garrofen.bean.event.TransparencyBarEvent;
import com.garrofen.bean.event.WebConfigEvent;
import com.garrofen.common.manager.EventBusManager;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.mvp.base.BaseMVPFragment;
import com.garrofen.util.ColorUtils;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.PackageUtils;
import com.garrofen.util.ThreadUtils;
import com.garrofen.util.URLEncoderUtils;
import com.garrofen.util.UrlOperateUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class WebViewFragment extends BaseMVPFragment {

    private static final String TAG8 = "WebViewFragment";

    /**
     * Bound in initViews; the setup steps in initData dereference these views directly, so
     * initViews must have run before initData.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private DWebView webView;
    private ProgressBar progressBar;

    /**
     * Pending file-chooser callback from the page, stored by onShowFileChooser and answered by
     * whichever capture launcher returns a result.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set just before a capture intent is launched; the camera app writes into this Uri and a
     * successful launcher result hands it back to the page.
     */
    private Uri captureUri;  // 统一图片和视频的 Uri

    /**
     * Created in initData through registerForActivityResult, which AndroidX requires to happen
     * before the fragment is started; onShowFileChooser launches them.
     */
    private ActivityResultLauncher<Intent> imageCaptureLauncher;
    private ActivityResultLauncher<Intent> videoCaptureLauncher;

    /**
     * When true, back presses walk the WebView history and finish the activity at its first page;
     * when false, back is forwarded to the page as onBack. Starts from the canBack URL parameter
     * and can be replaced by WebConfigEvent.
     */
    private boolean canGoBackBeforeExit;

    /**
     * May stay null when no arguments were set; then no initial title is posted and resolveLinkUrl
     * yields an empty string.
     */
    private WebExtraBean extraBean;

    /**
     * Stores the bean under extra_data, the same key readExtraArgs reads back, so fragments built
     * any other way load an empty URL.
     */
    @NonNull
    public static WebViewFragment newInstance(WebExtraBean webExtraBean) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_data", webExtraBean);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    /**
     * readExtraArgs must come before the title, URL-config and WebView steps because they all read
     * extraBean, and the launchers are registered before the WebView exists so a file-chooser
     * request can always launch one.
     */
    @Override
    protected void initData() {
        // 注册EventBus
        registerEventBus();

        // 初始化一些数据
        readExtraArgs();

        publishInitialTitle();
        initSwipeRefresh();
        applyUrlParamsConfig();

        registerActivityLaunchers();

        initWebView();

        registerBackPressedCallback();

        registerVisibilityCallback();

        callJsOnFirst();
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = findView(R.id.swipeRefresh);
        webView = findView(R.id.webView);
        progressBar = findView(R.id.progressBar);
    }

    private void readExtraArgs() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            extraBean = arguments.getParcelable("extra_data");
        }
    }

    private void initSwipeRefresh() {
        // 允许下拉刷新
        swipeRefreshLayout.setEnabled(true);
        // Passes three colours that the refresh spinner uses for its animation.
        swipeRefreshLayout.setColorSchemeColors(ColorUtils.parseColor("#2F80ED"), ColorUtils.parseColor("#27AE60"), ColorUtils.parseColor("#EC413D"));
        //刷新事件
        swipeRefreshLayout.setOnRefreshListener(() -> reloadPage());
    }

    /**
     * Posts the bean's title only when it is non-empty; applyUrlParamsConfig may post another
     * title from the URL right after, and onReceivedTitle posts the page's own title once it
     * loads, so later events follow the earlier ones.
     */
    private void publishInitialTitle() {
        if (extraBean != null && !TextUtils.isEmpty(extraBean.getTitle())) {
            EventBus.getDefault().post(new ChangeTitleEvent().setTitle(extraBean.getTitle()));
        }
    }

    /**
     * Shared by pull-to-refresh and AutoRefreshEvent. The spinner is hidden on a fixed timer, not
     * when the page finishes, so it can disappear while a slow page is still loading.
     */
    private void reloadPage() {
        swipeRefreshLayout.setRefreshing(true);
        webView.reload();
        //2.5秒隐藏下拉刷新的进度条
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2500L);
    }

    /**
     * Reads UI switches from the link URL's query string. Example: for a link ending in
     * ?canBack=0&showRefresh=0&title=abc, back presses go to the page, pull-to-refresh is disabled
     * and the title value is posted after URLEncoderUtils.decode; absent parameters keep the
     * defaults.
     */
    private void applyUrlParamsConfig() {
        Map<String, String> params = UrlOperateUtils.parseQueryParams(resolveLinkUrl());
        LogUtils.logPairIgnored(TAG8, "setUrlParamsConfig params:" + params);
        // Only the exact string 0 turns history navigation off; a missing canBack (null) or any
        // other value such as 1 or false leaves it on.
        canGoBackBeforeExit = !TextUtils.equals(params.get("canBack"), "0");
        String title = params.get("title");
        if (!TextUtils.isEmpty(title)) {
            EventBus.getDefault().post(new ChangeTitleEvent().setTitle(URLEncoderUtils.decode(params.get("title"))));
        }
        // Each remaining switch reacts only to its exact value (showRefresh=0, showTitleBar=0,
        // transparencyBar=1); any other value posts nothing and leaves the current UI as it is.
        if (TextUtils.equals(params.get("showRefresh"), "0")) {
            swipeRefreshLayout.setEnabled(false);
        }
        if (TextUtils.equals(params.get("showTitleBar"), "0")) {
            EventBus.getDefault().post(new ShowTitleBarEvent().setShowTitleBar("0"));
        }
        if (TextUtils.equals(params.get("transparencyBar"), "1")) {
            EventBus.getDefault().post(new TransparencyBarEvent().setTransparencyBar("1"));
        }
    }

    /**
     * The two launchers handle results the same way: on RESULT_OK the page receives captureUri as
     * a one-element array, otherwise it receives an empty array so the pending chooser request
     * still gets an answer.
     */
    private void registerActivityLaunchers() {
        imageCaptureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // A successful result is dropped without answering when no callback or
                            // Uri was stored.
                            if (filePathCallback != null && captureUri != null) {
                                filePathCallback.onReceiveValue(new Uri[]{captureUri});
                            }
                        } else {
                            // Handle cancellation or failure
                            if (filePathCallback != null)
                                filePathCallback.onReceiveValue(new Uri[]{});
                        }
                    }
                });

        videoCaptureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (filePathCallback != null && captureUri != null) {
                                filePathCallback.onReceiveValue(new Uri[]{captureUri});
                            }
                        } else {
                            // Handle cancellation or failure
                            if (filePathCallback != null)
                                filePathCallback.onReceiveValue(new Uri[]{});
                        }
                    }
                });
    }

    /**
     * The clients, download listener and sfqt bridge object are installed before loadUrl, so the
     * first load already reports progress and its scripts can reach the bridge.
     */
    private void initWebView() {
        configureWebSettings();
        setupWebViewClient();
        setupWebChromeClient();

        //通过DownloadListener监听来处理文件下载
        webView.setDownloadListener(new WebDownloadListener(requireActivity()));

        // 注入js对象
        webView.addJavascriptObject(CommonJsBridge.create(requireContext()), "sfqt");

        // This is a static switch that applies to every WebView in the process, not only this one;
        // here it is on only in the test environment.
        DWebView.setWebContentsDebuggingEnabled(FXCommonConfig.getInstance().isTestEnv());
        webView.loadUrl(resolveLinkUrl());
    }

    private void configureWebSettings() {
        WebSettings ws = webView.getSettings();
        ws.setSavePassword(false);
        ws.setSaveFormData(false);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDisplayZoomControls(false);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Begins with a space so the suffix stays a separate token after the default user agent,
        // and ends with the app's version name read at runtime.
        String limd = " FXBridgeType/dsBridge FxApp/MallRecycle " + "BangLIMD/FxSDK " + "SFRECOVERY/" + PackageUtils.getVersionName(requireActivity());

        // 在 UA 后追加自定义标识
        ws.setUserAgentString(ws.getUserAgentString() + limd);
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                LogUtils.logPairIgnored(TAG8, "onPageCommitVisible:" + url);
            }

            // Hides the progress bar and reports history state; canGoBack is false on the first
            // page and becomes true only after a navigation has added an entry.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logPairIgnored(TAG8, "onPageFinished:" + url);
                setProgressVisible(false);

                postCloseButtonState();
            }

            // Shows the bar again for each new navigation, including reloads and link clicks.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.logPairIgnored(TAG8, "onPageStarted:" + url);
                setProgressVisible(true);
            }

            // An SSL error is accepted only when its URL's host is exactly localhost; any other
            // host, a null URL, or a null handler or error falls through to the default handling,
            // which cancels the load.
            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null && error != null) {
                    String url = error.getUrl();
                    if (url != null && "localhost".equals(Uri.parse(url).getHost())) {
                        //本地地址不对证书进行校验
                        handler.proceed();
                        return;
                    }
                }
                super.onReceivedSslError(view, handler, error);
            }

            @RequiresApi(api = Build.VERSION_CODES.M) // API 23
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.logPairIgnored(TAG8, "onReceivedError:" + request.getUrl() + " errorCode:" + error.getErrorCode() + " error:" + error.getDescription());
            }

            // Older string-based hook; from API 24 the WebView calls the request-based overload
            // below instead. Both hand tel: links to the dialer and return true so the WebView
            // does not try to load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logPairIgnored(TAG8, "shouldOverrideUrlLoadingV1:" + url);
                if (url.startsWith("tel:")) {
                    dialPhone(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.logPairIgnored(TAG8, "shouldOverrideUrlLoadingV2:" + request.getUrl());
                String url = request.getUrl().toString();
                if (url.startsWith("tel:")) {
                    dialPhone(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logPairIgnored(TAG8, "consoleMessage:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            // Progress at or above 85 hides the bar without waiting for 100; below that it is
            // shown and updated, so 40 shows 40 while 90 hides it.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.logPairIgnored(TAG8, "onProgressChanged newProgress:" + newProgress);
                if (newProgress >= 85) {
                    setProgressVisible(false);
                } else {
                    setProgressVisible(true);
                    progressBar.setProgress(newProgress);
                }
            }

            // Every received title is posted, so the page's HTML title replaces any title taken
            // from the extra or the URL.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.logPairIgnored(TAG8, "onReceivedTitle title:" + title);
                EventBus.getDefault().post(new ChangeTitleEvent().setTitle(title));
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtils.logPairIgnored(TAG8, "onShowFileChooser fileChooserParams:" + fileChooserParams);
                // Stored before the type checks, so it is kept even when the default path is
                // taken.
                WebViewFragment.this.filePathCallback = filePathCallback;
                //设置 intent 的内容，用于调⽤摄像机拍照或摄像。
                if (fileChooserParams != null) {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    // Check if the accept types array is not empty
                    if (ObjectUtils.isNotEmpty(acceptTypes)) {
                        String acceptType = acceptTypes[0];  // Use the first type in the array
                        // Handle image selection
                        if (ObjectUtils.isEqual(acceptType, "image/*")) {
                            // The millisecond timestamp in the name keeps repeated captures from
                            // overwriting each other in the app-specific pictures folder.
                            File imageFile = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                    "imageCapture-" + System.currentTimeMillis() + ".jpg");
                            captureUri = fileToUri(imageFile);
                            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageCaptureLauncher.launch(imageCaptureIntent);
                            // Returning true tells the WebView that the callback will be answered
                            // later, from the launcher's result.
                            return true;
                        }
                        // Handle video selection
                        else if (ObjectUtils.isEqual(acceptType, "video/*")) {
                            File videoFile = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                                    "videoCapture-" + System.currentTimeMillis() + ".mp4");
                            captureUri = fileToUri(videoFile);
                            Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                            videoCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            videoCaptureLauncher.launch(videoCaptureIntent);
                            return true;
                        }
                    }
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    private void registerBackPressedCallback() {
        // Passing the fragment as lifecycle owner keeps the callback active only while the
        // fragment is at least started and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
    }

    private void registerEventBus() {
        EventBusManager.getInstance().register(this);
    }

    /**
     * The visibility listener switches bus registration and page notifications on and off together
     * with what the user sees.
     */
    private void registerVisibilityCallback() {
        addVisibilityListener(this::onVisibilityChanged2);
    }

    private void unregisterEventBus() {
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * While hidden, the fragment leaves the bus and the page gets onPause; when shown again it
     * rejoins the bus and the page gets onResume.
     */
    private void onVisibilityChanged2(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            registerEventBus();
            callJs("onResume");  //告诉h5
        } else {
            unregisterEventBus();
            callJs("onPause");  //告诉h5
        }
    }

    /**
     * Sent right after loadUrl, while the first page load has only been started.
     */
    private void callJsOnFirst() {
        callJs("onFirst");
    }

    /**
     * Blanks the page and clears history before detaching and destroying it, then nulls the field
     * so a second call does nothing; the cast requires the WebView to still have a ViewGroup
     * parent.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private String resolveLinkUrl() {
        return extraBean != null && !TextUtils.isEmpty(extraBean.getLinkUrl()) ?
                extraBean.getLinkUrl() : "";
    }

    /**
     * Teardown runs in order: the Obvomex unregister, whose exceptions are caught and printed,
     * then leaving the bus, then destroying the WebView, all before the superclass onDestroy.
     */
    @Override
    public void onDestroy() {
        //释放Tcbang
        releaseObvomex();
        //取消注册EventBus
        unregisterEventBus();
        //销毁webView
        destroyWebView();
        super.onDestroy();
    }

    private void releaseObvomex() {
        try {
            Obvomex.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the back-pressed callback. With the flag false, the page receives onBack and the
     * fragment itself neither navigates nor finishes.
     */
    private void handleBack() {
        if (canGoBackBeforeExit) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActivity();
            }
        } else {
            callJs("onBack");
        }
    }

    /**
     * Only moves between VISIBLE and GONE; a bar set to INVISIBLE elsewhere is left untouched by
     * both branches.
     */
    private void setProgressVisible(boolean show) {
        if (show) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void postCloseButtonState() {
        EventBus.getDefault().post(new ShowCloseButtonEvent().setShow(webView.canGoBack()));
    }

    // 统一的将 File 转换为 Uri
    private Uri fileToUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(requireActivity(), "com.fx_mall_recycle_app.fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * ********************************************************************************************************************************************************************
     * 调用 H5 的方法
     * ********************************************************************************************************************************************************************
     */

    private synchronized void callJs(String methodName) {
        // All three entry points funnel into callJavascript; the page handler is called without
        // arguments and without waiting for a return value.
        callJavascript(methodName, null, null);
    }

    private synchronized void callJsWithParams(String methodName, List<Object> methodParamList) {
        callJavascript(methodName, methodParamList, null);
    }

    /**
     * An empty name is only logged. Otherwise the parameter list becomes an array, or null when
     * absent, and goes through the bridge's callHandler along with the optional return handler.
     */
    private synchronized <T> void callJavascript(String methodName, List<Object> methodParamList, OnReturnValue<T> handler) {
        if (TextUtils.isEmpty(methodName)) {
            LogUtils.logPairIgnored(TAG8, "callJavascript methodName is null");
        } else {

            Object[] argsList = methodParamList != null ? methodParamList.toArray() : null;

            LogUtils.logPairIgnored(TAG8, "callJavascript methodName:" +
                    methodName + " methodParamList:" + methodParamList + " handler:" + handler);

            webView.callHandler(methodName, argsList, handler);
        }
    }

    /**
     * ********************************************************************************************************************************************************************
     * 拨打电话
     * ********************************************************************************************************************************************************************
     */

    private void dialPhone(String phoneNumber) {
        // Passes the whole tel: URL as data for ACTION_DIAL, which opens the dialer with the
        // number filled in but does not place the call; a missing dialer app throws, and that
        // exception is caught and printed.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ********************************************************************************************************************************************************************
     * 以下用EventBus处理页面事件
     * ********************************************************************************************************************************************************************
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRefreshEvent(AutoRefreshEvent autoRefreshEvent) {
        // Runs on the main thread, which reloadPage needs because it touches views; the event's
        // autoRefresh flag goes to ObjectUtils.ifTrue together with reloadPage.
        LogUtils.logPairIgnored(TAG8, "autoRefreshEvent autoRefreshEvent:" + autoRefreshEvent);
        if (autoRefreshEvent != null) {
            ObjectUtils.ifTrue(autoRefreshEvent.isAutoRefresh(),
                    this::reloadPage);
        }
    }

    /**
     * Unlike handleBack, this ignores canGoBackBeforeExit: it always walks history first, finishes
     * the activity when none is left, and never sends onBack to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backEvent(BackEvent backEvent) {
        LogUtils.logPairIgnored(TAG8, "backEvent backEvent:" + backEvent);
        if (backEvent != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Can turn pull-to-refresh back on after showRefresh=0 disabled it, or turn it off, as the
     * event says.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void canRefreshEvent(CanRefreshEvent canRefreshEvent) {
        LogUtils.logPairIgnored(TAG8, "canRefreshEvent:" + canRefreshEvent);
        if (canRefreshEvent != null) {
            swipeRefreshLayout.setEnabled(canRefreshEvent.isCanRefresh());
        }
    }

    /**
     * Replaces both the back mode taken from the URL and the refresh switch at once, so a later
     * canBack value no longer matters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webConfigEvent(WebConfigEvent webConfigEvent) {
        LogUtils.logPairIgnored(TAG8, "webConfigEvent webConfigEvent:" + webConfigEvent);
        if (webConfigEvent != null) {
            canGoBackBeforeExit = webConfigEvent.isCanBack();
            swipeRefreshLayout.setEnabled(webConfigEvent.isCanRefresh());
        }
    }
}
