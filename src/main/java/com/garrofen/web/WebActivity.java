/*
 * Hosts a DWebView page with a JavaScript bridge object and runs a USB workflow that connects an
 * iPhone, verifies it, reads its device details and installs an ipa on it. readOrderIOsMachineMes
 * starts a run: it registers for EventBus, reads a per-order file and picks a link mode. After
 * that, device events from DeviceHelper arrive on the main thread and move the run forward, with
 * startIpaAppTask doing the download and install on an executor thread. The fields pendingIpaTask,
 * installed, machineInfo, iosMachineFile and the tracking values are shared by these steps, so the
 * event handlers assume readOrderIOsMachineMes has already run. Each step is reported to the page
 * through the onLinkInstall handler as {"state":n} and sent as a tracking event. The activity also
 * routes back presses, runtime permission requests and a camera result to the page or to
 * registered callbacks.
 */
package com.garrofen.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.umsdk.manager.UMTrackManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.bean.app.InstallAppBean;
import com.garrofen.bean.app.VersionCheckResultBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.garrofen.util.HasPermissionDoing;
import com.garrofen.util.LogUtils;
import com.garrofen.util.MD5;
import com.garrofen.util.StringUtils;
import com.draroren.library.device.DeviceHelper;
import com.draroren.library.device.ExecutorHelper;
import com.draroren.library.device.INFO.INFOBaseDeviceResponse;
import com.draroren.library.device.fxresponse.ConnectResponse;
import com.draroren.library.device.fxresponse.TrustResponse;
import com.draroren.library.device.fxresponse.VerifyResponse;
import com.draroren.library.device.response.Response;
import com.draroren.library.event.DeviceActionEvent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.garrofen.net.Retrofit.RetrofitManager;

import wendu.dsbridge.DWebView;

public class WebActivity extends AppCompatActivity {
    DWebView webView;
    File iosMachineFile;
    /**
     * Set when the order file already holds device data but no install marker, so a later
     * verification event starts the install at once instead of asking the device for details
     * again.
     */
    boolean pendingIpaTask = false;
    /**
     * Set by markInstalled; once true, a later device-removal event no longer reports the
     * disconnected state to the page.
     */
    boolean installed = false;
    /**
     * Replaced with a fresh UUID at the start of each run so that every tracking event of that run
     * carries the same group id.
     */
    private String eventGroupId = "";
    /**
     * One of "all", "installed" or "getMachineData", chosen by readOrderIOsMachineMes from the
     * order file's content.
     */
    private String linkMode = "";
    /**
     * Empty until the device-info event supplies the product type.
     */
    private String iPhoneType = "";
    /**
     * States 1 to 5 are sent to the page as the number in {"state":n}.
     */
    static int STATE_WAIT_CONNECT = 1;// 待连接
    static int STATE_DISCONNECTED = 2;// 断开
    static int STATE_CONNECTED = 3;// 已连接
    static int STATE_VERIFIED = 4;// 认证通过
    static int STATE_APP_INSTALLED = 5;// 应用已安装
    /**
     * Order file content with every install marker removed; the verification handler uses it only
     * while pendingIpaTask is set.
     */
    String machineInfo = "";
    static int REQUEST_CODE_CAMERA = 10003003;

    CameraCaptureCallBack bitmapCallBack;
    ActivityEvent activityEvent;

    static String RECOVERY_TOOLS_PACKAGE = "com.example.recoverytools";
    /**
     * Appended to the order file after a finished install; its presence makes the next run with
     * the same order id take the installed path.
     */
    static String INSTALLED_MARKER = "installed";
    static String EXTRA_URL = "loadUrl";
    static String DETECTION_MACHINE = "detectionMachine";
    static String IOS_SYSTEM_PARAM = "system=ios";

    public void setBitmapCallBack(CameraCaptureCallBack bitmapCallBack) {
        this.bitmapCallBack = bitmapCallBack;
    }

    HasPermissionDoing permissionDoing;

    /**
     * Starts the USB device session and immediately reports state 1, which also sends the
     * "waiting" tracking event.
     */
    private void startUsbLink() {
        // 请求usb连接
        DeviceHelper.startDRARORENDevice(WebActivity.this);
        postLinkIPhoneMes(STATE_WAIT_CONNECT);
    }

    /**
     * Sends the values that eventGroupId, linkMode and iPhoneType hold at the time of the call, so
     * callers assign those fields first (for example, iPhoneType is set just before the
     * device-data event is tracked).
     */
    private void trackLinkProcess(String linkProcess, boolean fxIsActualSuccess) {
        UMTrackManager.getInstance().newEvent().eventId("fx_usb_link")
                .put("fx_event_group_id", eventGroupId)
                .put("fx_usb_link_mode", linkMode)
                .put("fx_usb_link_process", linkProcess)
                .put("fx_usb_is_actual_success", fxIsActualSuccess)
                .put("fx_usb_iPhone_type", iPhoneType)
                .send();
    }

    /**
     * Both names are the same, so handler names become "sfqt." plus the event name, for example
     * "sfqt.onLinkInstall".
     */
    static String BRIDGE_NAMESPACE = "sfqt", BRIDGE_NAME = BRIDGE_NAMESPACE;
    static String EVENT_BACK_BUTTON = "onBackButton", EVENT_PAGE_SHOW = "onPageShow", EVENT_LINK_INSTALL = "onLinkInstall";
    static String STOP_BACK_PARAM = "stopBack=1";

    /**
     * The URL travels as the EXTRA_URL extra and is loaded in initWebView.
     */
    public static void navigate(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initWebView runs before registerPermissionLauncher, and both run in onCreate because
        // AndroidX requires result launchers to be registered before the activity reaches STARTED.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupImmersionBar();
        initWebView();
        registerPermissionLauncher();
        registerBackCallback();
    }

    private void setupImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }


    /**
     * The bridge object is added before loadUrl so that the page can call it as soon as it loads;
     * remote debugging of web contents follows the app's debug flag.
     */
    private void initWebView() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        titleView = findViewById(R.id.titleText);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        webView = findViewById(R.id.webView);
        webView.addJavascriptObject(JsBride.getInstance(), BRIDGE_NAMESPACE);
        DWebView.setWebContentsDebuggingEnabled(FXCommonConfig.getInstance().isDebug());
        webView.loadUrl(url);
    }

    /**
     * 连接苹果手机状态通知
     *
     * @param j_state 状态参数
     */
    private void postLinkIPhoneMes(int j_state) {
        if (j_state == STATE_WAIT_CONNECT) {
            trackLinkProcess("待连接", true);
        } else if (j_state == STATE_DISCONNECTED) {
            trackLinkProcess("断开", false);
        }
        String state = "{\"state\":" + j_state + "}";
        webView.callHandler(BRIDGE_NAME + "." + EVENT_LINK_INSTALL, new Object[]{state}, WebActivity::onLinkInstallResult);
    }

    /**
     * Reports state 5 and sets installed, so a later device-removal event does not report a
     * disconnect.
     */
    private void markInstalled() {
        // 安装完成，发送通知
        postLinkIPhoneMes(STATE_APP_INSTALLED);
        installed = true;
    }


    private void onBackClick(View view) {
        onBack();
    }

    private static void onPageShowResult(String result) {
        // the returned value is not used
    }

    private static void onLinkInstallResult(String result) {
        // the returned value is not used
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, telling the page it is
        // visible with the argument 1.
        webView.callHandler(BRIDGE_NAME + "." + EVENT_PAGE_SHOW, new Object[]{1}, WebActivity::onPageShowResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceHelper.stopDRARORENDevice(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceActionEvent.CommonDeviceResponseEvent event) {
        Response response = new Gson().fromJson(event.json, Response.class);
        if (response.TYPE.equals("DeviceVerifyStatusResponse")) {

            VerifyResponse devVerifyResponse = new Gson().fromJson(event.json, VerifyResponse.class);
            if (devVerifyResponse.getINFO().getVerifyStatus()) {
                //验机认证通过
                trackLinkProcess("认证通过", true);
                // 中间状态：已认证
                postLinkIPhoneMes(STATE_VERIFIED);
                // If the order file supplied device data, the device-details request is skipped
                // and the stored data is reused. The install runs on the executor because
                // startIpaAppTask makes blocking Retrofit execute() calls.
                if (pendingIpaTask && !TextUtils.isEmpty(machineInfo)) {
                    // 开始下载安装
                    JsBride.getInstance().phoneInfo = machineInfo;
                    ExecutorHelper.getExecutorService().execute(this::startIpaAppTask);
                } else {
                    ToastUtils.showShort("开始验机");
                    // The details come back as a CheckBaseDeviceResponseEvent, which leads to the
                    // install.
                    DeviceHelper.phoneDetailMes(); //获取苹果设备信息
                }
            } else {
                trackLinkProcess("认证通过", false);
            }
        } else if (response.TYPE.equals("DeviceTrustStatusResponse")) {
            TrustResponse devTrustStatusResponse = new Gson().fromJson(event.json, TrustResponse.class);
        } else if (response.TYPE.equals("DeviceAppendResponse")) {

            ConnectResponse connectResponse = new Gson().fromJson(event.json, ConnectResponse.class);
            // Only an EXPLAIN of "SUCCESS" counts as connected; any other value is ignored without
            // reporting.
            if (connectResponse.getEXPLAIN().equals("SUCCESS")) {
                // 已连接 手机
                postLinkIPhoneMes(STATE_CONNECTED);
            }
        } else if (response.TYPE.equals("DeviceRemoveResponse")) {
            ConnectResponse connectResponse = new Gson().fromJson(event.json, ConnectResponse.class);
            if (connectResponse.getEXPLAIN().equals("SUCCESS")) {
                // 断开 手机
                if (!installed) {
                    postLinkIPhoneMes(STATE_DISCONNECTED);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceActionEvent.CheckBaseDeviceResponseEvent event) {
        if (event.response.getINFO() == null) {
            ToastUtils.showShort("验机结果异常");
            trackLinkProcess("获取用户手机数据", false);
            return;
        }
        JsBride.getInstance().phoneInfo = new Gson().toJson(event.response.getINFO()); //苹果设备信息
        if (TextUtils.isEmpty(JsBride.getInstance().phoneInfo)) {
            ToastUtils.showShort("验机结果异常");
            trackLinkProcess("获取用户手机数据", false);
            return;
        }
        // The cast assumes INFO is an INFOBaseDeviceResponse; it is set before trackLinkProcess so
        // that the event carries the type.
        iPhoneType = ((INFOBaseDeviceResponse) event.response.getINFO()).DeviceInfo.Basic.ProductType;
        trackLinkProcess("获取用户手机数据", true);
        FileIOUtils.writeFileFromString(iosMachineFile.getAbsolutePath(), JsBride.getInstance().phoneInfo, false);
        // 开始下载安装
        ExecutorHelper.getExecutorService().execute(this::startIpaAppTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceActionEvent.InstallApplicationResponseEvent event) {
        if (event.response.getINFO() == null) {
            ToastUtils.showShort("安装失败");
            trackLinkProcess("安装完成", false);
            return;
        }
        // A null INFO counts as a failure; only progress exactly 100 counts as done, and progress
        // events below 100 are ignored.
        if (event.response.getINFO().getProgress() == 100) {
            ToastUtils.showShort("安装完成");
            trackLinkProcess("安装完成", true);
            // Appended, not overwritten, so the file becomes the device JSON followed by the
            // marker; readOrderIOsMachineMes strips the marker and takes the installed path.
            FileIOUtils.writeFileFromString(iosMachineFile.getAbsolutePath(), INSTALLED_MARKER, true);
            markInstalled();
        }
    }

    /**
     * Sends the same {"state":n} message as postLinkIPhoneMes but without any tracking event.
     */
    public void onIosLinkPostEvent(int state) {
        String stateJson = "{\"state\":" + state + "}";
        webView.callHandler(BRIDGE_NAME + "." + EVENT_LINK_INSTALL, new Object[]{stateJson}, WebActivity::onLinkInstallResult);
    }

    TextView titleView;

    /**
     * titleView is null until initWebView runs, so calls made before then are ignored.
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Set only by readOrderIOsMachineMes; clearIosMachineFile does nothing until then.
     */
    boolean iosMachineActive = false;

    // 加载本地iOS验机文件
    public void readOrderIOsMachineMes() {
        eventGroupId = UUID.randomUUID().toString();
        iosMachineActive = true;
        // The guard is needed because EventBus throws when the same subscriber registers twice and
        // this method can run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        File directory = new File(getFilesDir().toString() + "/data");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The file is named by the bridge's current order id.
        File machineFile = new File(getFilesDir().toString() + "/data", JsBride.getInstance().currentOrderId);
        // Rejects an order id whose canonical path leaves the directory, such as "../x". The
        // method then returns without tracking, and iosMachineFile keeps its previous value.
        if (!isInsideDirectory(directory, machineFile)) {
            return;
        }
        iosMachineFile = machineFile;
        String content = FileIOUtils.readFile2String(iosMachineFile.getAbsolutePath());
        // A missing or empty file means no saved data, so the full connect, verify and
        // read-details flow runs.
        if (TextUtils.isEmpty(content)) {
            linkMode = "all";// 空
            startUsbLink();
        } else {
            machineInfo = content.replace(INSTALLED_MARKER, "");
            try {
                // The parse works as a check: content that is not valid JSON throws and falls back
                // to the full flow.
                INFOBaseDeviceResponse deviceResponse = new Gson().fromJson(machineInfo, INFOBaseDeviceResponse.class);
                // The choice is based on the raw content, which still holds the marker, not on the
                // stripped machineInfo.
                if (content.contains(INSTALLED_MARKER)) {
                    linkMode = "installed";// 已安装
                    JsBride.getInstance().phoneInfo = machineInfo;
                    markInstalled();
                } else {
                    linkMode = "getMachineData";// 获取手机数据
                    // 待安装
                    pendingIpaTask = true;
                    startUsbLink();
                }
            } catch (JsonSyntaxException e) {
                linkMode = "all";// 空
                startUsbLink();
            }
        }
        // Reached on every path except the early return.
        trackLinkProcess("初始化", true);
    }

    /**
     * The separator is added so that a sibling such as ".../data2/x" does not match the prefix
     * ".../data". Example: base ".../data/" and file ".../data/123" give true. The directory
     * itself and any path that fails to canonicalize give false.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on an executor thread because the version and download calls are synchronous. The cache
     * file name is built from the version number and the hash codes of the version and
     * description, for example "12_<hash>_<hash>_httpCheck.ipa", so a change in any of these uses
     * a new file.
     */
    public void startIpaAppTask() {
        try {
            IResponse data = (IResponse) RetrofitManager.getService().getLastVersion("FXDeviceCheckTools", "iOS").execute().body();
            if (data != null && data.getData() != null) {
                VersionCheckResultBean result = (VersionCheckResultBean) data.getData();
                Logger.d("版本信息请求数据：" + result.toString());
                String sdPath = getFilesDir().toString() + "/tmp";
                String saveName = result.getVersionNum() + "_" + result.getVersion().hashCode() + "_" + result.getVersionDescription().hashCode() + "_httpCheck.ipa";
                File dir = new File(sdPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File downloadFile = new File(sdPath, saveName);
                // The cache is used when the stored check version is at least the server's version
                // number (a non-numeric value converts to 0) and the file is already there.
                if (SharedPreManager.getCheckVersion(this) >= ConvertUtils.toInt(result.getVersionNum(), 0) && downloadFile.exists()) {
                    //1. 先使用已存在的安装、、、
                    if (downloadFile.exists()) {
                        ToastUtils.showShort("使用缓存苹果验机ipa进行安装");
                        trackLinkProcess("缓存安装", true);
                        DeviceHelper.installApp(MD5.getInstance().hashFile(downloadFile), downloadFile.getAbsolutePath());
                    } else {
                        ToastUtils.showShort("苹果验机app安装文件不存在，请清理app缓存后重试");
                        trackLinkProcess("缓存安装", false);
                        // 再下载
                        SharedPreManager.setCheckVersion(this, -1);
                    }
                } else {
                    // 优先取服务列表中的安装目标
                    String downloadUrl = null;
                    // The first non-null install entry whose URL ends in ".ipa" is used; if there
                    // is none, downloadUrl stays null and is passed on as null.
                    List<InstallAppBean> installs = result.getServiceInstalls();

                    if (installs != null) {
                        for (InstallAppBean install : installs) {
                            if (install != null) {
                                String url = install.getUrl();
                                if (!TextUtils.isEmpty(url) && url.endsWith(".ipa")) {
                                    downloadUrl = url;
                                    break;
                                }
                            }
                        }
                    }
                    FXCommonConfig.getInstance().addAllowedPath(downloadUrl);
                    if (downloadAndSaveIpa(downloadFile, downloadUrl)) {
                        //2. 下载下来再安装
                        SharedPreManager.setCheckVersion(this, ConvertUtils.toInt(result.getVersionNum(), 0));
                        ToastUtils.showShort("下载苹果验机app成功");
                        trackLinkProcess("下载完成", true);
                        // Installs using the file's MD5 and its path; progress arrives as
                        // InstallApplicationResponseEvent.
                        DeviceHelper.installApp(MD5.getInstance().hashFile(downloadFile), downloadFile.getAbsolutePath());
                    } else {
                        ToastUtils.showShort("下载苹果验机app失败");
                        trackLinkProcess("下载完成", false);
                    }
                }
            } else {
                ToastUtils.showShort("苹果验机app获取信息失败::" + data.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("苹果验机app获取信息失败");
        }
    }

    /**
     * Deleting the order file makes the next run for this order start the full flow again; nothing
     * happens before a run has set the file.
     */
    public void clearIosMachineFile() {
        if (!iosMachineActive || iosMachineFile == null) {
            return;
        }
        if (iosMachineFile.exists()) {
            FileUtils.delete(iosMachineFile);
        }
        trackLinkProcess("重新安装", false);
    }

    public void setActivityEvent(ActivityEvent event) {
        activityEvent = event;
    }

    /**
     * Reads the whole body into memory and returns false for a null or empty body, a failed write
     * or any exception, so the result is never null.
     */
    public Boolean downloadAndSaveIpa(File downloadFile, String url) {
        Boolean result = false;
        try {
            byte[] bytes = new byte[]{};
            ResponseBody responseBody = (ResponseBody) RetrofitManager.getService().downloadFile(url).execute().body();
            if (responseBody != null) {
                bytes = responseBody.bytes();
            }
            if (bytes.length > 0) {
                result = FileIOUtils.writeFileFromBytesByStream(downloadFile.getAbsolutePath(), bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the camera request code, the callback always receives null, whatever the result
        // code.
        if (requestCode == REQUEST_CODE_CAMERA && bitmapCallBack != null) {
            bitmapCallBack.onCaptureComplete(null);
        }
    }

    ActivityResultLauncher<String> permissionLauncher;

    /**
     * 注册权限动态申请
     */
    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::handlePermissionResult);
    }

    /**
     * 处理权限回调
     */
    private void handlePermissionResult(boolean isAgree) {
        if (isAgree) {
            permissionDoing.onGranted();
        } else {
            permissionDoing.onDenied();
        }
    }

    /**
     * A permission already granted calls onGranted at once; otherwise the launcher asks the user
     * and handlePermissionResult answers later.
     */
    public void checkAndRequest(String permission, HasPermissionDoing permissionDoing) {
        this.permissionDoing = permissionDoing;
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (permissionDoing != null) {
                permissionDoing.onGranted();
            }
        } else {
            if (permissionLauncher != null) {
                permissionLauncher.launch(permission);
            }
        }
    }

    private void registerBackCallback() {
        // The callback is always enabled, so every system back press goes through onBack.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBack();
            }
        });
    }

    /**
     * If the current URL contains "stopBack=1", the page is told to handle back itself; a null,
     * empty or other URL closes the activity. Example: ".../order?stopBack=1" calls
     * sfqt.onBackButton.
     */
    public void onBack() {
        webView.hasJavascriptMethod(BRIDGE_NAME + "." + EVENT_BACK_BUTTON, WebActivity::onHasBackResult);
        String url = webView.getUrl();
        Logger.d(StringUtils.defaultIfEmpty(url, "nullBackUrl"));
        if (!TextUtils.isEmpty(url) && url.contains(STOP_BACK_PARAM)) {
            // 页面自行处理返回
            webView.callHandler(BRIDGE_NAME + "." + EVENT_BACK_BUTTON, new Object[]{1}, WebActivity::onBackResult);
        } else {
            finish();
        }
    }

    private static void onHasBackResult(Boolean hasBack) {
        // the returned value is not used
    }

    private static void onBackResult(String result) {
        // the returned value is not used
    }
}
