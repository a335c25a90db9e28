/*
 * Exposes native Android features to H5 pages through the DSBridge JavaScript interface: each
 * @JavascriptInterface method takes a payload object and an optional CompletionHandler, logs the
 * call, and in most cases posts the real work to the main thread through ThreadUtils. Payloads are
 * usually JSON strings that GsonUtil parses into bean classes. Results go back to the page as JSON
 * through handler.complete, often via sendReply, while changes to the page chrome (title, title
 * bar, refresh, back) are broadcast as EventBus events. The instance holds the Context, a
 * permission-group map built at construction, and the take-picture launcher, URI and handler that
 * takePicture shares with its result callbacks. The launcher is registered in the constructor, so
 * the bridge has to be created while its activity can still register for results.
 */
package com.garrofen.business.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.prilero.limd.Obvomex;
import cn.obvomex.camera.CameraStarterJava;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.garrofen.activity.OrderActivity;
import com.garrofen.activity.PostPhoneBitmapActivity;
import com.garrofen.activity.RewardActivity;
import com.garrofen.bean.event.AutoRefreshEvent;
import com.garrofen.bean.event.BackEvent;
import com.garrofen.bean.event.CanRefreshEvent;
import com.garrofen.bean.event.ChangeTitleEvent;
import com.garrofen.bean.event.ShowTitleBarEvent;
import com.garrofen.bean.event.TransparencyBarEvent;
import com.garrofen.bean.event.WebConfigEvent;
import com.garrofen.bean.request.Common;
import com.garrofen.business.login.LoginActivity;
import com.garrofen.business.web.bean.AppContextInfo;
import com.garrofen.business.web.bean.ConfigTitleUiBean;
import com.garrofen.web.CopyBean;
import com.garrofen.business.web.bean.JSGuMaBean;
import com.garrofen.business.web.bean.JSLaunchBean;
import com.garrofen.business.web.bean.JSPermissionBean;
import com.garrofen.business.web.bean.JSResult;
import com.garrofen.business.web.bean.JSObvoMexCameraBean;
import com.garrofen.business.web.bean.JSTrackBean;
import com.garrofen.business.web.bean.JSWebConfigBean;
import com.garrofen.business.web.bean.JsScanBean;
import com.garrofen.business.web.bean.ScanResult;
import com.garrofen.business.web.bean.UserInfoBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.qrcode.SfQRCodeActivity;
import com.garrofen.umeng.UMTrackHelp;
import com.garrofen.util.ArrayListHelper;
import com.garrofen.util.Base64BitmapUtil;
import com.garrofen.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.garrofen.util.GsonUtil;
import com.garrofen.util.LogUtils;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.ParamsMapHelper;
import com.garrofen.util.ThreadUtils;
import com.garrofen.util.TraceHelper;
import com.garrofen.util.URLEncoderUtils;
import com.garrofen.util.UpdateHelper;
import com.garrofen.web.OpenNewPageFromJs;
import android.util.Base64;
import com.xs.detectphone.GumaJumpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.garrofen.common.manager.UserSession;

import org.greenrobot.eventbus.EventBus;

import wendu.dsbridge.CompletionHandler;

/**
 * Instance methods need the Context for navigation and system services. The static helpers only
 * parse payloads and post EventBus events or call singletons.
 */
public class CommonJsBridge {
    /**
     * May be null; getContext and getActivity then fall back to the top activity from
     * ActivityUtils.
     */
    private final Context context;
    // Maps permission group names sent by H5 to Android permissions
    private HashMap<String, List<String>> permissionMap;
    /**
     * Assigned only when the context resolves to an AppCompatActivity and stays null otherwise, in
     * which case onCameraPermissionResult launches nothing.
     */
    private ActivityResultLauncher<Uri> takePictureLauncher;
    /**
     * Handler of the latest takePicture call. The result callbacks reply to whatever handler is
     * stored when the camera returns, so a second call made before the first completes replaces
     * it.
     */
    private CompletionHandler<String> takePictureHandler;
    /**
     * Target file URI of a capture, set by openCamera before the permission request and read back
     * by onTakePictureResult and onPictureTaken.
     */
    private Uri pictureUri;

    /**
     * Both steps run once per instance. Registering for activity results ties the launcher to the
     * activity's lifecycle, and AndroidX only allows that registration before the activity reaches
     * STARTED.
     */
    protected CommonJsBridge(Context context) {
        this.context = context;
        initPermissionMap();
        registerPictureLauncherSafely();
    }

    /**
     * Public factory; the constructor itself is protected.
     */
    @NonNull
    public static CommonJsBridge create(Context context) {
        return new CommonJsBridge(context);
    }

    /**
     * Only logs the payload; the handler is never completed, so the H5 callback gets no reply.
     */
    @JavascriptInterface
    public void androidLog(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("androidLog obj:" + obj);
    }

    /**
     * Payload is only logged; the update check runs on the main thread and no reply is sent.
     */
    @JavascriptInterface
    public void checkUpdate(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("checkVersion content:" + obj);
        ThreadUtils.postOnMainThread(CommonJsBridge::checkAppUpdate);
    }

    @JavascriptInterface
    public void closeWeb(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("closeWeb content:" + obj);
        ThreadUtils.postOnMainThread(()->this.closeWebView(obj));
    }

    /**
     * A payload equal to "1" finishes every WebViewActivity instance through ActivityUtils. Any
     * other value, including null, finishes only the activity returned by getActivity.
     */
    private void closeWebView(Object obj) {
        if (ObjectUtils.isEqual("1",obj)){
            LogUtils.logMessage("closeWeb all");
            ActivityUtils.finishActivity(WebViewActivity.class);
        }else {
            LogUtils.logMessage("closeWeb one");
            getActivity().finish();
        }
    }

    @JavascriptInterface
    public void copyText(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("appCopyText content:" + obj);
        ThreadUtils.postOnMainThread(()->this.copyTextSafely(obj));
    }

    private void copyTextSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::copyToClipboard);
    }

    /**
     * The payload must be JSON matching CopyBean. Its text goes onto the clipboard under the label
     * "fx" and a short toast confirms. If parsing yields null, nothing is copied and no toast
     * appears; the H5 handler is never completed either way.
     */
    private void copyToClipboard(Object obj) {
        CopyBean copyBean = GsonUtil.fromJson(obj.toString(), CopyBean.class);
        if (copyBean != null) {
            ClipboardManager clipManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("fx", copyBean.getText());
            clipManager.setPrimaryClip(clipData);
            ToastUtils.showShort("复制成功");
        }
    }

    @JavascriptInterface
    public void getContextInfo(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("getContextInfo");
        ThreadUtils.postOnMainThread(()->this.replyContextInfo(handler));

    }

    /**
     * App name and version are fixed literals. Network type comes from getNetworkType and the
     * device id from DeviceUtils. The bean is serialized to JSON and handed to sendReply, which
     * skips a null handler.
     */
    private void replyContextInfo(CompletionHandler<String> handler) {
        AppContextInfo deviceInfo = new AppContextInfo();
        deviceInfo.setAppName("示例应用");
        deviceInfo.setAppNetwork(getNetworkType());
        deviceInfo.setAppVersion("2.2.2");
        deviceInfo.setBrandName(Build.BRAND);
        deviceInfo.setDeviceName(Build.DEVICE);
        deviceInfo.setModelName(Build.MODEL);
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId());
        deviceInfo.setSystemType("android");
        deviceInfo.setSystemVersion(Build.VERSION.RELEASE);
        String infoStr = GsonUtil.toJson(deviceInfo);
        sendReply(infoStr, handler);
    }

    @JavascriptInterface
    public void getStatusBarHeight(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("getStatusBarHeight handler:" + handler);
        ThreadUtils.postOnMainThread(()->this.replyStatusBarHeight(handler));

    }

    /**
     * Reply shape is code 1 with data holding statusBarHeight as measured by ImmersionBar for the
     * current context.
     */
    private void replyStatusBarHeight(CompletionHandler<String> handler) {
        int height = ImmersionBar.getStatusBarHeight(getContext());
        JSResult jsResult = JSResult.create().setCode(1).setMsg("getStatusBarHeight success")
                .setData(ParamsMapHelper.<String, Object>of()
                        .putIfValid("statusBarHeight",height)
                        .getParams());
        String jsResultStr = jsResult.toJsonStr();
        sendReply(jsResultStr,handler);
    }

    /**
     * Unlike most bridge methods, this does not post to the main thread. It replies at once on the
     * calling thread with the token, job number and user name from UserSession, and does nothing
     * when no handler is passed.
     */
    @JavascriptInterface
    public void getUserInfo(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("getUserInfoV2");
        if (handler != null){
            UserInfoBean userInfoBean = new UserInfoBean()
                    .setToken(UserSession.getToken())
                    .setEmployeeCode(UserSession.getInstance().getJobNum())
                    .setUserName(UserSession.getInstance().getUserName());
            handler.complete(GsonUtil.toJson(userInfoBean));
        }
    }

    /**
     * Only emits a BackEvent for the hosting screen to act on; no reply is sent.
     */
    @JavascriptInterface
    public void goBack(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("goBack handler:" + handler);
        ThreadUtils.postOnMainThread(CommonJsBridge::postBackEvent);

    }

    @JavascriptInterface
    public void isLogin(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("isLogin-->");
        ThreadUtils.postOnMainThread(()->replyLoginStatus(handler));
    }
    @JavascriptInterface
    public void navigateActivity(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("navigateActivity content:" + obj);
        ThreadUtils.postOnMainThread(()->this.navigateToActivitySafely(obj));
    }

    private void navigateToActivitySafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::navigateToActivity);
    }

    /**
     * Dispatches on the action field. "camera" opens photo posting with the extra data. "order"
     * needs extra data, unregisters the USB receiver and opens the order screen with the bill
     * number and the session's job number. "reward" opens rewards for the session's job number,
     * and "web" opens the url in a new WebViewActivity. Other actions and unparsable payloads are
     * ignored, and no reply is sent.
     */
    private void navigateToActivity(Object obj) {
        JSLaunchBean jsLaunchBean = GsonUtil.fromJson(obj.toString(), JSLaunchBean.class);
        if (jsLaunchBean != null) {
            if (TextUtils.equals("camera", jsLaunchBean.getAction())) {
                PostPhoneBitmapActivity.navigatePostPhone(getContext(), jsLaunchBean.getExtraData());
            } else if (TextUtils.equals("order", jsLaunchBean.getAction())) {
                if (jsLaunchBean.getExtraData() != null) {
                    unregisterUsbReceiver();
                    OrderActivity.navigate(getContext(), jsLaunchBean.getExtraData().getBillNo(), UserSession.getInstance().getJobNum());
                }
            } else if (TextUtils.equals("reward", jsLaunchBean.getAction())) {
                RewardActivity.navigate(getContext(), UserSession.getInstance().getJobNum());
            }else if (TextUtils.equals("web",jsLaunchBean.getAction())){
                WebViewActivity.navigate(getContext(),jsLaunchBean.getUrl());
            }
        }
    }

    @JavascriptInterface
    public void navigateWeb(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("navigateFxOrderDetail url:" + obj);
        ThreadUtils.postOnMainThread(()->this.openWebPageSafely(obj));
    }

    private void openWebPageSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::openWebPage);
    }

    /**
     * The payload's string form is used directly as the URL, with no JSON parsing, unlike
     * openNewPage, which reads the url field of a bean.
     */
    private void openWebPage(Object obj) {
        WebViewActivity.navigate(getContext(), obj.toString());
    }

    @JavascriptInterface
    public void navigationGuMa(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("navigationGuMa content:" + obj);
        ThreadUtils.postOnMainThread(()->this.navigateGuMaSafely(obj));
    }

    private void navigateGuMaSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::navigateGuMa);
    }

    /**
     * Reads the code, query and target fields of the bean, cleans code and query, then hands them
     * to GumaJumpUtil with an empty string as the second argument and the test-environment flag
     * from FXCommonConfig.
     */
    private void navigateGuMa(Object obj) {
        JSGuMaBean jsGuMaBean = GsonUtil.fromJson(obj.toString(), JSGuMaBean.class);
        if (jsGuMaBean == null) {
            return;
        }
        unregisterUsbReceiver();
        String clientId = jsGuMaBean.getCode();
        // getCode must be non-null here, since contains throws on null. replace drops every
        // occurrence of "code=", not only a leading one, e.g. "code=A12" becomes "A12".
        if (clientId.contains("code=")) {
            clientId = clientId.replace("code=", "");
        }

        String query = URLEncoderUtils.decode(jsGuMaBean.getQuery());
        // Decoding happens before the %22 replacement, so a double-encoded quote such as %2522
        // first decodes to %22 and then becomes a literal double quote.
        query = query.replaceAll("%22", "\"");

        String finalUrl = jsGuMaBean.getTarget();
        GumaJumpUtil.startWebActivity(getContext(), "", finalUrl, clientId, query, FXCommonConfig.getInstance().isTestEnv());
    }


    @JavascriptInterface
    public void openAppPage(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("openAppPage content:" + obj);
        ThreadUtils.postOnMainThread(()->this.openAppPageSafely(obj));
    }

    private void openAppPageSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::openAppPageNow);
    }

    /**
     * "camera" opens photo posting and "login" opens the login screen with "1". Whatever the
     * action, close equal to "1" then finishes the current activity after the new screen has been
     * started, so the new page takes its place.
     */
    private void openAppPageNow(Object obj) {
        OpenNewPageFromJs openNewPageFromJs = GsonUtil.fromJson(obj.toString(), OpenNewPageFromJs.class);
        if (openNewPageFromJs == null) {
            LogUtils.logMessage("openNewPage openNewPageFromJs is null");
            return;
        }
        if (TextUtils.equals("camera", openNewPageFromJs.getAction())) {
            PostPhoneBitmapActivity.navigatePostPhone(getContext(), openNewPageFromJs.getExtraData());
        } else if (TextUtils.equals("login", openNewPageFromJs.getAction())) {
            LoginActivity.navigate(getContext(), "1");

        }
        if (TextUtils.equals(openNewPageFromJs.getClose(),"1")){
            getActivity().finish();
        }
    }

    @JavascriptInterface
    public void openNewPage(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("openNewPage content:" + obj);
        ThreadUtils.postOnMainThread(()->this.openNewPageSafely(obj));
    }

    private void openNewPageSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::openNewPageNow);
    }

    /**
     * Opens the bean's url in a new WebViewActivity. When close is "1" the current activity is
     * finished after navigation. An unparsable payload is logged and nothing opens.
     */
    private void openNewPageNow(Object obj) {
        OpenNewPageFromJs openNewPageFromJs = GsonUtil.fromJson(obj.toString(), OpenNewPageFromJs.class);
        if (openNewPageFromJs != null) {
            WebViewActivity.navigate(getContext(), openNewPageFromJs.getUrl());
        } else {
            LogUtils.logMessage("openNewPage openNewPageFromJs is null");
            return;
        }
        if (TextUtils.equals(openNewPageFromJs.getClose(),"1")){
            getActivity().finish();
        }
    }

    @JavascriptInterface
    public void registerObvoMexUSBReceiver(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("registerObvoMexUSBReceiver");
        ThreadUtils.postOnMainThread(this::registerUsbReceiver);
    }

    /**
     * Exceptions from Obvomex.register are printed and swallowed, so a failure cannot escape the
     * posted main-thread runnable.
     */
    private void registerUsbReceiver() {
        try {
            Obvomex.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void unRegisterObvoMexUSBReceiver(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("registerObvoMexUSBReceiver");
        ThreadUtils.postOnMainThread(this::unregisterUsbReceiver);
    }

    /**
     * Same swallowing as registerUsbReceiver. navigateToActivity and navigateGuMa also call this
     * before leaving for their target screens.
     */
    private void unregisterUsbReceiver() {
        try {
            Obvomex.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void requestPermission(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("requestBangSDKPermissionV2 content:" + obj);
        ThreadUtils.postOnMainThread(()->this.requestPermissionsSafely(obj, handler));
    }

    private void requestPermissionsSafely(Object obj, CompletionHandler<String> handler) {
        ObjectUtils.ifNotNull(obj, item -> this.requestPermissions(handler, item));
    }

    /**
     * Each H5 group name is expanded through permissionMap, e.g. ["CAMERA","STORAGE"] becomes
     * CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE, three permissions in one request.
     * The reply is code 1 only when all of them are granted, otherwise code 0. An unparsable
     * payload or an empty list returns without any reply.
     */
    private void requestPermissions(CompletionHandler<String> handler, Object item) {
        JSPermissionBean bean = GsonUtil.fromJson(item.toString(), JSPermissionBean.class);
        if (bean == null) {
            return;
        }
        ArrayList<String> permissions = bean.getPermissionList();
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        ArrayListHelper<String> permissionHelper = ArrayListHelper.create();
        for (String permission : permissions) {
            permissionHelper.addAll(permissionMap.get(permission));
        }
        PermissionUtils.permission(permissionHelper.getList().toArray(new String[0]))
                .callback((isAllGranted, granted, deniedForever, denied) -> {
                    if (isAllGranted) {
                        String json = GsonUtil.toJson(JSResult.create().setCode(1).setMsg("success"));
                        if (handler != null) {
                            handler.complete(json);
                        }
                    } else {
                        String json = GsonUtil.toJson(JSResult.create().setCode(0).setMsg("failed"));
                        if (handler != null) {
                            handler.complete(json);
                        }
                    }
                })
                .request();
    }

    @JavascriptInterface
    public void scan(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("scan handler:" + handler);
        ThreadUtils.postOnMainThread(()->this.startScan(handler));
    }

    /**
     * Camera permission gates the scanner. When it is granted, SfQRCodeActivity opens with a
     * prompt and its result callback replies code 1 with the scanned content. When it is denied,
     * only a toast is shown and the handler is never completed.
     */
    private void startScan(CompletionHandler<String> handler) {
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        SfQRCodeActivity.navigate(getContext(), "请对准二维码进行扫描~",
                                content -> showScanResult(handler, content));

                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort("请授予app相机权限保证功能正常");
                    }

                    private void showScanResult(CompletionHandler<String> handler, String content) {
                        LogUtils.logMessage("scan content:" + content);
                        JSResult jsResult = JSResult.create().setCode(1).setMsg("scan success")
                                .setData(ParamsMapHelper.<String, Object>of().putIfValid("content", content).getParams());
                        String jsResultStr = jsResult.toJsonStr();
                        sendReply(jsResultStr, handler);
                    }
                }).request();

    }

    @JavascriptInterface
    public void scanYanJiBaoCode(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("appScanCode content:" + obj);
        ThreadUtils.postOnMainThread(()->this.startScanSafely(obj, handler));
    }

    private void startScanSafely(Object obj, CompletionHandler<String> handler) {
        ObjectUtils.ifNotNull(obj, item -> this.startScanFromJs(handler, item));
    }

    /**
     * Parses the payload into JsScanBean first; null parsing returns silently. After the camera
     * permission is granted, an empty scanContent shows a toast and returns before the scanner
     * opens, again without replying.
     */
    private void startScanFromJs(CompletionHandler<String> handler, Object item) {
        JsScanBean scanBean = GsonUtil.fromJson(item.toString(), JsScanBean.class);
        if (scanBean == null) {
            return;
        }
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (TextUtils.isEmpty(scanBean.getScanContent())) {
                            ToastUtils.showShort("未获得订单号");
                            return;
                        }
                        SfQRCodeActivity.navigate(getContext(), "", content -> handleScanResult(scanBean, handler, content));

                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort("请授予app相机权限保证功能正常");
                    }

                    private void handleScanResult(JsScanBean scanBean, CompletionHandler<String> handler, String content) {
                        // Only content beginning with "qualityId=" is accepted. For "qualityId=Q9"
                        // the value "Q9" is saved in shared preferences under the scanContent key,
                        // and the full original content is returned in a ScanResult. Any other
                        // content shows a format toast and leaves the handler uncompleted.
                        if (content.startsWith("qualityId=")) {
                            String expressStar = content.replace("qualityId=","");
                            LogUtils.logMessage("扫码同步时的 billNO:"+ scanBean.getScanContent());
                            LogUtils.logMessage("扫码同步时的 UniqueCode:"+ expressStar);
                            SharedPreManager.putString(getContext(),scanBean.getScanContent(), expressStar);
                            ScanResult scanResult = new ScanResult();
                            scanResult.setContent(content);
                            if (handler != null) {
                                String json = GsonUtil.toJson(scanResult);
                                handler.complete(json);
                            }
                        } else {
                            ToastUtils.showShort("格式错误");
                        }
                    }
                }).request();
    }

    @JavascriptInterface
    public void showTitleBar(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("configWebUI content:" + obj);
        ThreadUtils.postOnMainThread(()->showTitleBarSafely(obj));
    }

    private static void showTitleBarSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, CommonJsBridge::showTitleBarNow);
    }

    /**
     * Posts a ShowTitleBarEvent on the default EventBus carrying the showTitleBar field. The page
     * gets no reply, and an unparsable payload posts nothing.
     */
    private static void showTitleBarNow(Object o) {
        ConfigTitleUiBean configTitleUiBean = GsonUtil.fromJson(o.toString(), ConfigTitleUiBean.class);
        if (configTitleUiBean != null) {
            EventBus.getDefault().post(new ShowTitleBarEvent().setShowTitleBar(configTitleUiBean.getShowTitleBar()));
        }
    }

    @JavascriptInterface
    public void transparencyBar(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("configWebUI content:" + obj);
        ThreadUtils.postOnMainThread(()->setTransparencyBarSafely(obj));
    }

    private static void setTransparencyBarSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, CommonJsBridge::setTransparencyBarNow);
    }

    /**
     * Posts both the transparency flag and the dark flag from the same bean in one
     * TransparencyBarEvent, so callers set them together.
     */
    private static void setTransparencyBarNow(Object o) {
        ConfigTitleUiBean configTitleUiBean = GsonUtil.fromJson(o.toString(), ConfigTitleUiBean.class);
        if (configTitleUiBean != null) {
            EventBus.getDefault().post(new TransparencyBarEvent()
                    .setTransparencyBar(configTitleUiBean.getTransparencyBar())
                    .setDark(configTitleUiBean.getDark()));
        }
    }

    @JavascriptInterface
    public void changeTitle(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("configWebUI content:" + obj);
        ThreadUtils.postOnMainThread(() -> changeTitleSafely(obj));
    }

    private static void changeTitleSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, CommonJsBridge::changeTitleNow);
    }

    /**
     * Posts the title as given, including null when the field is missing from the JSON.
     */
    private static void changeTitleNow(Object o) {
        ConfigTitleUiBean configTitleUiBean = GsonUtil.fromJson(o.toString(), ConfigTitleUiBean.class);
        if (configTitleUiBean != null) {
            EventBus.getDefault().post(new ChangeTitleEvent().setTitle(configTitleUiBean.getTitle()));
        }
    }

    @JavascriptInterface
    public void changeWebConfig(Object object, CompletionHandler<String> handler) {
        LogUtils.logMessage("changeWebConfig content:" + object);
        ThreadUtils.postOnMainThread(()->changeWebConfigSafely(object));
    }

    private static void changeWebConfigSafely(Object object) {
        ObjectUtils.ifNotNull(object, CommonJsBridge::changeWebConfigNow);
    }

    /**
     * Back and refresh are passed as isNotEqual to "0", so {"backStatus":"0"} turns back off while
     * leaving refresh on. This is the opposite default from setRefreshStatusNow and
     * setAutoRefreshNow, which require "1".
     */
    private static void changeWebConfigNow(Object o) {
        JSWebConfigBean jsWebConfigBean = GsonUtil.fromJson(o.toString(), JSWebConfigBean.class);
        if (jsWebConfigBean != null) {
            EventBus.getDefault().post(new WebConfigEvent()
                    .setCanBack(ObjectUtils.isNotEqual(jsWebConfigBean.getBackStatus(), "0"))
                    .setCanRefresh(ObjectUtils.isNotEqual(jsWebConfigBean.getRefreshStatus(), "0")));
        }
    }

    @JavascriptInterface
    public void toLogin(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("toLogin content:" + obj);
        ThreadUtils.postOnMainThread(()->openLogin());
    }

    /**
     * The handler is stored on the calling thread before openCamera is posted, so the result
     * callbacks find it when the camera returns.
     */
    @JavascriptInterface
    public void takePicture(Object obj, CompletionHandler<String> handler) {
        this.takePictureHandler = handler;
        LogUtils.logMessage("takePicture handler:" + handler);
        ThreadUtils.postOnMainThread(() -> openCamera());
    }

    private void registerPictureLauncherSafely() {
        ObjectUtils.ifNotNull(getAppCompatActivity(), this::registerPictureLauncher);
    }

    /**
     * TakePicture writes the full-size image to the URI given to launch and reports success as a
     * Boolean to onTakePictureResult.
     */
    private void registerPictureLauncher(AppCompatActivity item) {
        takePictureLauncher =
                item.registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onTakePictureResult);
    }

    /**
     * With a true result and a null pictureUri, nothing is replied. A false result replies code 0
     * to the stored handler.
     */
    private void onTakePictureResult(Boolean isCapture) {
        LogUtils.logMessage("takePictureLauncher status:" + isCapture);
        if (isCapture) {
            ObjectUtils.ifNotNull(pictureUri, this::onPictureTaken);
        } else {
            String jsonStr = JSResult.create().setCode(0).setMsg("take picture failed").toJsonStr();
            sendReply(jsonStr, takePictureHandler);
        }
    }

    /**
     * Decodes the captured image from pictureUri through MediaStore, Base64-encodes it and
     * prefixes a PNG data-URI header. Any exception during decoding or encoding is reported as
     * code 0, so the page always gets a reply from this path.
     */
    private void onPictureTaken(Uri item) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), pictureUri);
            String base64Pic = "data:image/png;base64," + Base64BitmapUtil.encodeBitmapToBase64(bitmap);
            LogUtils.logMessage("takePictureLauncher bitmapToBase64:" + base64Pic);
            String jsonStr = JSResult.create().setCode(1).setMsg("take picture success")
                    .setData(ParamsMapHelper
                            .<String, Object>of().putIfNonEmpty("base64Pic", base64Pic)
                            .getParams()).toJsonStr();
            sendReply(jsonStr, takePictureHandler);
        } catch (Exception e) {
            String jsonStr = JSResult.create().setCode(0).setMsg("take picture failed").toJsonStr();
            sendReply(jsonStr, takePictureHandler);
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void autoRefresh(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("changeWebConfig content:" + obj);
        ThreadUtils.postOnMainThread(()->setAutoRefreshSafely(obj));
    }

    private static void setAutoRefreshSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, CommonJsBridge::setAutoRefreshNow);
    }

    /**
     * Auto refresh is on only when autoRefresh equals "1"; any other value or a missing field
     * posts false.
     */
    private static void setAutoRefreshNow(Object o) {
        JSWebConfigBean jsWebConfigBean = GsonUtil.fromJson(o.toString(), JSWebConfigBean.class);
        if (jsWebConfigBean != null) {
            EventBus.getDefault().post(new AutoRefreshEvent().setAutoRefresh(ObjectUtils.isEqual(jsWebConfigBean.getAutoRefresh(), "1")));
        }
    }

    @JavascriptInterface
    public void traceData(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("traceData content:" + obj);
        ThreadUtils.postOnMainThread(() -> reportTraceSafely(obj));
    }

    private static void reportTraceSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, CommonJsBridge::reportTraceNow);
    }

    /**
     * Strips "code=" from the job number as navigateGuMa does, e.g. "code=7788" becomes "7788". It
     * sets the order number and job number as TraceHelper's common info before tracking the event
     * id, so the common info is updated first.
     */
    private static void reportTraceNow(Object o) {
        JSTrackBean jsTrackBean = GsonUtil.fromJson(o.toString(), JSTrackBean.class);
        if (jsTrackBean != null) {
            String jobNum = jsTrackBean.getJobNum();
            if (jobNum != null && jobNum.startsWith("code=")) {
                jobNum = jobNum.replace("code=", "");
            }
            TraceHelper.getInstance()
                    .setCommonInfo(new Common(jsTrackBean.getOrderNo(), jobNum));
            TraceHelper.getInstance().trackByValue(jsTrackBean.getEventId());

        }
    }

    @JavascriptInterface
    public void awakenObvoMexCamera(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("awakenObvoMexCamera content:" + obj);
        ThreadUtils.postOnMainThread(()->awakenCameraSafely(obj, handler));
    }

    private void awakenCameraSafely(Object obj, CompletionHandler<String> handler) {
        ObjectUtils.ifNotNull(obj, item -> this.awakenCamera(handler, item));
    }

    /**
     * Requests camera and write-storage permissions together. The callback forwards all four
     * results to startCameraShadow, and an unparsable payload requests nothing.
     */
    private void awakenCamera(CompletionHandler<String> handler, Object schemeInfo) {
        JSObvoMexCameraBean cameraBean = GsonUtil.fromJson(schemeInfo.toString(), JSObvoMexCameraBean.class);
        if (cameraBean != null) {
            String config = cameraBean.getConfig();
            PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback((isAllGranted, granted, deniedForever, denied) ->
                            startCameraShadow(config, handler, isAllGranted, granted, deniedForever, denied))
                    .request();
        }
    }

    /**
     * The camera starts only when every requested permission is granted. A null config is replaced
     * by the string "config", and the config is reported through UMTrackHelp before the start. On
     * denial only a log line is written and H5 gets no reply.
     */
    private void startCameraShadow(String config, CompletionHandler<String> handler, boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
        if (isAllGranted) {
            Logger.d("同城帮 调起awakenObvoMexCamera config->" +
                    config +
                    " handler->" + handler);
            UMTrackHelp.trackTcbConfig(config);
            CameraStarterJava.startShadow(getContext(), -65536, config == null ? "config" : config,
                    filePath -> onCameraImageResult(handler, filePath)
            );
        } else {
            Logger.d("同城帮 调起awakenObvoMexCamera permission is not isAllGranted");
        }
    }

    // Replies to H5 with the captured picture as a base64 data URI
    private static void onCameraImageResult(CompletionHandler<String> handler, String filePath) {
        // A null path or a missing file replies code 0. Otherwise the whole file is read into
        // memory and Base64-encoded with NO_WRAP, so the data URI has no line breaks, and sent as
        // imgBase64 with code 1 after its size is tracked.
        Logger.d("同城帮 调起awakenObvoMexCamera 返回结果filePath->" + filePath);
        if (filePath == null) {
            if (handler != null) {
                String resultJson = GsonUtil.toJson(JSResult.create().setCode(0).setMsg("not found picture"));
                handler.complete(resultJson);
            }
        } else {
            UMTrackHelp.trackFileException(filePath);
            File file = new File(filePath);
            if (file.exists()) {
                byte[] fileBytes = FileIOUtils.readFile2BytesByStream(file);
                String data = "data:image/png;base64," + Base64.encodeToString(fileBytes, Base64.NO_WRAP);
                UMTrackHelp.trackFileSize(fileBytes.length);
                Logger.d("同城帮 调起awakenObvoMexCamera 返回结果fileSize->" + fileBytes.length);
                if (handler != null) {
                    String resultJson = GsonUtil.toJson(JSResult.create().setCode(1).setMsg("success").setImgBase64(data));
                    handler.complete(resultJson);
                }
            } else {
                Logger.d("同城帮 调起awakenObvoMexCamera file is not exist");
                if (handler != null) {
                    String resultJson = GsonUtil.toJson(JSResult.create().setCode(0).setMsg("not found picture"));
                    handler.complete(resultJson);
                }
            }
        }
    }

    @JavascriptInterface
    public void callPhone(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("callPhone phone:" + obj);
        ThreadUtils.postOnMainThread(()->this.dialPhoneSafely(obj));
    }

    private void dialPhoneSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, this::dialPhoneNow);
    }

    /**
     * A non-empty payload opens the dialer with "tel:" plus its string form, e.g. "123" gives
     * tel:123. An empty one only shows a toast.
     */
    private void dialPhoneNow(Object obj) {
        if (TextUtils.isEmpty(obj.toString())){
            ToastUtils.showShort("电话号码为空");
        }else {
            dialPhone(obj.toString());
        }
    }

    @JavascriptInterface
    public void canRefresh(Object obj, CompletionHandler<String> handler) {
        LogUtils.logMessage("canRefresh content:" + obj);
        ThreadUtils.postOnMainThread(()->setRefreshStatusSafely(obj));
    }

    private static void setRefreshStatusSafely(Object obj) {
        ObjectUtils.ifNotNull(obj, CommonJsBridge::setRefreshStatusNow);
    }

    /**
     * Refresh is enabled only when refreshStatus equals "1", so a missing field disables it,
     * unlike changeWebConfigNow.
     */
    private static void setRefreshStatusNow(Object o) {
        JSWebConfigBean jsWebConfigBean = GsonUtil.fromJson(o.toString(), JSWebConfigBean.class);
        if (jsWebConfigBean != null) {
            EventBus.getDefault().post(new CanRefreshEvent().setCanRefresh(ObjectUtils.isEqual(jsWebConfigBean.getRefreshStatus(), "1")));
        }
    }

    /**
     * Package-visible so related code can reuse it. A null handler is skipped, which lets H5 calls
     * without a callback go through the same path.
     */
    final void sendReply(String jsonStr, CompletionHandler<String> handler) {
        if (handler != null) {
            handler.complete(jsonStr);
        }
    }

    /**
     * Replies code 1 when UserSession reports a login and code 0 otherwise; nothing is sent
     * without a handler.
     */
    private static void replyLoginStatus(CompletionHandler<String> handler) {
        if (handler != null) {
            if (UserSession.isLoggedIn()) {
                String jsonStr = JSResult.create().setCode(1).setMsg("login is success").toJsonStr();
                handler.complete(jsonStr);
            } else {
                String jsonStr = JSResult.create().setCode(0).setMsg("login is failed").toJsonStr();
                handler.complete(jsonStr);
            }
        }
    }

    /**
     * Uses the stored context when present and otherwise the top activity from ActivityUtils.
     */
    final Context getContext() {
        if (context == null) {
            return ActivityUtils.getTopActivity();
        }
        return context;
    }

    private static void checkAppUpdate() {
        UpdateHelper.getInstance().checkUpdate();
    }

    private static void postBackEvent() {
        EventBus.getDefault().post(new BackEvent());
    }

    /**
     * Uses the stored context when it is an Activity. An application context or a null one falls
     * through to the top activity.
     */
    private Activity getActivity() {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity != null ? activity : ActivityUtils.getTopActivity();
    }

    @Nullable
    private AppCompatActivity getAppCompatActivity() {
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            return (AppCompatActivity) activity;
        }
        return null;
    }

    /**
     * Returns the active network's type name, such as "WIFI" or "MOBILE". It returns "UNKNOWN"
     * when there is no active network or its type name is empty.
     */
    private String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        String type = "UNKNOWN";
        if (info != null && !TextUtils.isEmpty(info.getTypeName())) {
            type = info.getTypeName();
        }
        return type;
    }

    /**
     * Keys are the group names H5 sends in permissionList. Each maps to one or two Android
     * permissions, and requestPermissions looks group names up here.
     */
    private void initPermissionMap() {
        permissionMap = ParamsMapHelper.<String, List<String>>of()
                .putIfNonEmpty("CAMERA", ArrayListHelper.<String>create().add(Manifest.permission.CAMERA).getList())
                .putIfNonEmpty("MICROPHONE", ArrayListHelper.<String>create().add(Manifest.permission.RECORD_AUDIO).getList())
                .putIfNonEmpty("CALL_PHONE", ArrayListHelper.<String>create().add(Manifest.permission.CALL_PHONE).getList())
                .putIfNonEmpty("READ_PHONE_STATE", ArrayListHelper.<String>create().add(Manifest.permission.READ_PHONE_STATE).getList())
                .putIfNonEmpty("STORAGE", ArrayListHelper.<String>create().add(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .add(Manifest.permission.WRITE_EXTERNAL_STORAGE).getList())
                .putIfNonEmpty("CALENDAR", ArrayListHelper.<String>create().add(Manifest.permission.READ_CALENDAR)
                        .add(Manifest.permission.WRITE_CALENDAR).getList())
                .putIfNonEmpty("CONTACTS", ArrayListHelper.<String>create().add(Manifest.permission.READ_CONTACTS)
                        .add(Manifest.permission.WRITE_CONTACTS).getList())
                .putIfNonEmpty("LOCATION", ArrayListHelper.<String>create().add(Manifest.permission.ACCESS_FINE_LOCATION)
                        .add(Manifest.permission.ACCESS_COARSE_LOCATION).getList())
                .getParams();
    }

    /**
     * Launches with the current pictureUri, which openCamera assigns before the permission request
     * is made.
     */
    private void launchPictureCapture(ActivityResultLauncher item) {
        item.launch(pictureUri);
    }

    /**
     * Creates a target file in the app's external Pictures directory, named with the current time
     * in milliseconds. The content URI is built before the permission request so it is ready when
     * the callback launches the camera.
     */
    private void openCamera() {
        File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "takePic-" +
                System.currentTimeMillis() + ".jpg");
        pictureUri = toContentUri(file);
        PermissionUtils.permission(Manifest.permission.CAMERA)
                .callback((isAllGranted, granted, deniedForever, denied) -> onCameraPermissionResult(isAllGranted, granted, deniedForever, denied))
                .request();
    }

    /**
     * Only a full grant launches the camera. A denial sends no reply to the stored handler.
     */
    private void onCameraPermissionResult(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
        if (isAllGranted) {
            ObjectUtils.ifNotNull(takePictureLauncher, this::launchPictureCapture);
        }
    }

    private void openLogin() {
        LoginActivity.navigate(getContext(), "1");
    }

    private Uri toContentUri(File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getActivity(), "com.fx_mall_recycle_app.fileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;

    }

    /**
     * ACTION_DIAL only fills in the number in the dialer, so no CALL_PHONE permission is needed.
     * Exceptions such as ActivityNotFoundException when no dialer exists are printed and
     * swallowed.
     */
    private void dialPhone(String obj) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + obj));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
