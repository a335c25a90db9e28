/*
 * Exposes native app features to web pages through DSBridge: each @JavascriptInterface method
 * receives the page's message, mostly JSON parsed with Gson, and most answer through a
 * CompletionHandler. The methods act on whichever activity ActivityUtils reports on top, and
 * several do nothing unless it is a WebActivity. openNewPage, openAppPage and configWebUI post
 * their work to the main thread, since bridge calls may arrive on another thread. The single
 * instance keeps state across calls: imageFile ties a camera launch to its later result, and
 * phoneInfo is attached to scan replies.
 */
package com.garrofen.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.activity.PostPhoneBitmapActivity;
import com.garrofen.bean.StaffDetailResponseBean;
import com.garrofen.business.login.LoginActivity;
import com.garrofen.common.SharedPreManager;
import com.garrofen.qrcode.SfQRCodeActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.garrofen.util.HasPermissionDoing;
import com.garrofen.util.ThreadUtils;
import com.draroren.library.device.ExecutorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.garrofen.common.manager.UserSession;

import wendu.dsbridge.CompletionHandler;

/**
 * 说明：JS中调用Java
 */

public class JsBride {
    /**
     * Private so the only instance comes from getInstance.
     */
    private JsBride() {
    }

    /**
     * The file the camera app writes to; set by createCaptureUri and read when the capture result
     * arrives, so starting a second capture before the first returns makes the first result read
     * the newer file.
     */
    File imageFile;
    /**
     * Copied into every ScanResult sent back by appScanCode; starts empty.
     */
    String phoneInfo = "";
    /**
     * Order id from the latest notifyIOsOrder call, empty until then and null if that message had
     * no orderId.
     */
    String currentOrderId = "";

    /**
     * Chooses directory, prefix and extension by capture action: image captures get Pictures,
     * "image-" and ".jpg", video captures get Movies, "video-" and ".mp4", and any other action
     * leaves all three empty.
     */
    private File createCaptureFile(Context context, String action) throws IOException {
        String dir_type = "";
        String file_pre = "";
        String file_ext = "";
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            dir_type = Environment.DIRECTORY_PICTURES;
            file_pre = "image-";
            file_ext = ".jpg";
        } else if (action.equals(MediaStore.ACTION_VIDEO_CAPTURE)) {
            dir_type = Environment.DIRECTORY_MOVIES;
            file_pre = "video-";
            file_ext = ".mp4";
        }
        File captureFile;
        String fileName = file_pre + System.currentTimeMillis() + file_ext;
        // Below API 23 the result is only a path in the shared public directory, not yet created;
        // otherwise File.createTempFile creates an empty file in the app's external files
        // directory, adding random digits and the suffix, giving names like
        // "image-<millis>.jpg<digits>.jpg".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File storageDir = Environment.getExternalStoragePublicDirectory(dir_type);
            captureFile = new File(storageDir, fileName);
        } else {
            captureFile = File.createTempFile(fileName, file_ext, context.getExternalFilesDir(null));
        }

        return captureFile;
    }

    /**
     * Double-checked locking: the volatile field is read once into a local, and only when it is
     * null is it read again under the class lock, so concurrent first calls still create a single
     * instance.
     */
    public static JsBride getInstance() {
        JsBride ins = instance;
        if (ins == null) {
            synchronized (JsBride.class) {
                ins = instance;
                if (ins == null) {
                    ins = instance = new JsBride();
                }
            }
        }
        return ins;
    }

    /**
     * volatile ensures a thread that sees a non-null reference also sees the fully constructed
     * object.
     */
    private static volatile JsBride instance;

    /**
     * Returns null, and clears imageFile, when the file cannot be created; callers treat null as
     * failure.
     */
    private Uri createCaptureUri(Context activity, String action) {
        try {
            imageFile = createCaptureFile(activity, action);
        } catch (IOException ex) {
            // Error occurred while creating the File
            Log.e("CREATE FILE", "Error occurred while creating the File", ex);
            ex.printStackTrace();
            imageFile = null;
            return null;
        }
        // Below API 23 a plain file Uri is returned; otherwise a content Uri from FileProvider,
        // whose authority must match a provider declared in the manifest or getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Uri.fromFile(imageFile);
        } else {
            return FileProvider.getUriForFile(activity,
                    "com.fx_mall_recycle_app.fileProvider", imageFile);
        }
    }

    /**
     * 唤起App摄像头,并返回照片数据
     */
    @JavascriptInterface
    public void appArousePhoto(Object msg, final CompletionHandler<String> handler) {
        // Replies only on success: if the top activity is not a WebActivity, permission is denied,
        // or the Uri or decoded photo is missing, the handler is never completed.
        Logger.d("appArousePhoto");
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) activity;
            webActivity.checkAndRequest(Manifest.permission.CAMERA, new HasPermissionDoing() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri captureUri = createCaptureUri(activity, MediaStore.ACTION_IMAGE_CAPTURE);
                    if (captureUri == null) {
                        ToastUtils.showShort("照片未获取到请重新操作");
                        return;
                    }
                    // 设置系统相机拍摄照片完成后图片文件的存放地址
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    /* 拍照完成后获取图片 */
                    webActivity.setBitmapCallBack(bitmap -> {
                        // The callback ignores the Bitmap it receives and decodes the full photo
                        // from imageFile, the file passed as EXTRA_OUTPUT.
                        Bitmap bitmap1 = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        if (bitmap1 == null) {
                            ToastUtils.showShort("照片未获取到请重新操作");
                        } else {
                            // Quality 80 applies only when both sides exceed 2000 pixels: a 4000 x
                            // 3000 photo gets 80, but 4000 x 1800 keeps 100.
                            if (bitmap1.getWidth() > 2000 && bitmap1.getHeight() > 2000) {
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            } else {
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            }
                            byte[] appicon = baos.toByteArray();// 转为byte数组
                            // NO_WRAP keeps the base64 text on one line, and the reply is JSON of
                            // the form {"list":["data:..."]}.
                            String encodedImage = Base64.encodeToString(appicon, Base64.NO_WRAP);
                            ImageBean imageBean = new ImageBean();
                            List<String> list = new ArrayList<>();
                            list.add("data:image/png;base64," + encodedImage);
                            imageBean.list = list;
                            Gson gson = new Gson();
                            handler.complete(gson.toJson(imageBean));
                        }
                    });
                    // Launched only after the output Uri and the result callback are set, so the
                    // result can be matched to both.
                    webActivity.startActivityForResult(intent, WebActivity.REQUEST_CODE_CAMERA);
                }

                @Override
                public void onDenied() {
                    Toast.makeText(activity, "请授予app相机权限保证功能正常", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 拨打电话
     *
     * @param msg
     */
    @JavascriptInterface
    public void appCallPhone(Object msg, CompletionHandler<String> handler) {
        Logger.d("appCallPhone");
        Activity activity = ActivityUtils.getTopActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the raw message is the number, e.g. "12345" becomes "tel:12345", and the handler
        // is never completed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + msg.toString())));
    }

    @JavascriptInterface
    public void appCopyText(Object msg, CompletionHandler<String> handler) {
        Logger.d("appCopyText");
        // The message must be JSON like {"text":"..."}; the parsed text is copied under the label
        // "fx" and a toast confirms it.
        Activity activity = ActivityUtils.getTopActivity();
        // 剪切板管理工具类
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("fx", new Gson().fromJson(msg.toString(), CopyBean.class).text);
        cm.setPrimaryClip(clipData);
        ToastUtils.showShort("复制成功");
    }

    /**
     * 扫码功能
     *
     * @param
     */
    @JavascriptInterface
    public void appScanCode(Object msg, CompletionHandler<String> handler) {
        Logger.d("appScanCode" + msg.toString());
        Activity activity = ActivityUtils.getTopActivity();
        // The message is parsed before the permission check, so a malformed one fails before any
        // prompt.
        ScanFromJs scanFromJs = new Gson().fromJson(msg.toString(), ScanFromJs.class);
        if (activity instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) activity;
            webActivity.checkAndRequest(Manifest.permission.CAMERA, new HasPermissionDoing() {
                @Override
                public void onGranted() {
                    // An empty or missing orderId stops the flow with a toast and no reply.
                    if (TextUtils.isEmpty(scanFromJs.orderId)) {
                        ToastUtils.showShort("未获得订单号");
                        return;
                    }
                    SfQRCodeActivity.navigate(activity,
                            "",
                            content -> {
                                // 保存机器码的规则是 判断成功就保存
                                if (content.startsWith("qualityId=")) {
                                    // replace removes every occurrence of "qualityId=":
                                    // "qualityId=AB12" stores "AB12" in SharedPreferences with the
                                    // order id as key.
                                    String UniqueCode = content.replace("qualityId=", "");
                                    Logger.d("扫码同步时的 billNO:" + scanFromJs.orderId);
                                    Logger.d("扫码同步时的 UniqueCode:" + UniqueCode);
                                    SharedPreManager.putString(activity, scanFromJs.orderId, UniqueCode);
                                    ScanResult scanResult = new ScanResult();
                                    scanResult.content = content;
                                    scanResult.phoneInfo = phoneInfo;
                                    Gson gson = new Gson();
                                    // The reply carries the full scanned text, prefix included,
                                    // plus phoneInfo.
                                    handler.complete(gson.toJson(scanResult));
                                    // 存储成功了要删除对应的文件
                                    webActivity.clearIosMachineFile();
                                } else {
                                    // Content without the prefix only shows a toast; the handler
                                    // is not completed.
                                    ToastUtils.showShort("格式错误");
                                }
                            });
                }

                @Override
                public void onDenied() {
                    Toast.makeText(activity, "请授予app相机权限保证功能正常", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * 打开新页面 H5，close为1时关闭当前页面
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void openNewPage(Object msg, CompletionHandler<String> handler) {
        Logger.d("openNewPage::" + msg.toString());
        // Parsing and navigation run on the main thread; the activity read before navigating is
        // the one finished when close is "1", since the new page starts asynchronously.
        ThreadUtils.postOnMainThread(() -> {
            OpenNewPageFromJs openNewPageFromJs = new Gson().fromJson(msg.toString(), OpenNewPageFromJs.class);
            Activity activity = ActivityUtils.getTopActivity();
            WebActivity.navigate(activity, openNewPageFromJs.getUrl());
            if (TextUtils.equals(openNewPageFromJs.close, "1")) {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void openAppPage(Object msg, CompletionHandler<String> handler) {
        Logger.d("openAppPage::" + msg.toString());
        ThreadUtils.postOnMainThread(() -> {
            OpenNewPageFromJs openNewPageFromJs = new Gson().fromJson(msg.toString(), OpenNewPageFromJs.class);
            Activity activity = ActivityUtils.getTopActivity();
            // "camera" opens PostPhoneBitmapActivity with extraData and "login" opens
            // LoginActivity; any other action opens nothing, but close still applies.
            if (!TextUtils.isEmpty(openNewPageFromJs.getAction()) && openNewPageFromJs.getAction().equals("camera")) {
                PostPhoneBitmapActivity.navigatePostPhone(activity, openNewPageFromJs.getExtraData());
            } else if (!TextUtils.isEmpty(openNewPageFromJs.getAction()) && openNewPageFromJs.getAction().equals("login")) {
                LoginActivity.navigate(activity, "1");
            }
            if (TextUtils.equals(openNewPageFromJs.close, "1")) {
                activity.finish();
            }
        });
    }

    /**
     * 判断⻚⾯是否在app中运⾏
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void isApp(Object msg, CompletionHandler<String> handler) {
        Logger.d("isApp");
        if (handler == null) return;
        // The reply is fixed and ignores msg; a null handler means nothing is sent.
        handler.complete("{ \"state\": true}");
    }

    /**
     * app检测是否存在该⽅法
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void hasNativeMethod(Object msg, CompletionHandler<String> handler) {
        Logger.d("hasNativeMethod");
        if (handler == null) return;
        // Answers true for any method name in msg, since the message is never read.
        handler.complete("{ \"state\": true}");
    }

    /**
     * 关闭当前⻚⾯或全部网页页面
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void closePage(Object msg, CompletionHandler<String> handler) {
        Logger.d("closePage");
        // Checks the raw text for the character 1 anywhere: "1" or {"all":1} finish every
        // WebActivity, while {"all":0} finishes only the top activity.
        if (msg.toString().contains("1")) {
            Logger.d("closePage all");
            ActivityUtils.finishActivity(WebActivity.class);
        } else {
            Logger.d("closePage one");
            ActivityUtils.finishActivity(ActivityUtils.getTopActivity());
        }
    }

    /**
     * configTitleUI
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void configWebUI(Object msg, CompletionHandler<String> handler) {
        // Runs on the main thread and applies only the title, and only when the top activity is a
        // WebActivity.
        ThreadUtils.postOnMainThread(() -> {
            Gson gson = new Gson();
            ConfigTitleUiBean j_content = gson.fromJson(msg.toString(), ConfigTitleUiBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) activity;
                webActivity.setTitleText(j_content.title);
            }
        });
    }

    /**
     * 获取当前⼿机硬件设备信息
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getContextInfo(Object msg, CompletionHandler<String> handler) {
        Logger.d("getContextInfo");
        // Runs on the calling thread; app version and device id are fixed literals, while brand,
        // device and model come from Build.
        CheckResult checkResult = new CheckResult();
        Activity activity = ActivityUtils.getTopActivity();
        checkResult.setAppName(activity.getString(R.string.app_name));
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        checkResult.setAppNetwork(activeNetworkInfo == null || activeNetworkInfo.getTypeName() == null ? "UNKNOWN" : activeNetworkInfo.getTypeName());
        checkResult.setAppVersion("2.2.2");
        checkResult.setBrandName(Build.BRAND);
        checkResult.setDeviceName(Build.DEVICE);
        checkResult.setModelName(Build.MODEL);


        checkResult.setDeviceId("android_id");
        checkResult.setSystemType("android");
        checkResult.setSystemVersion(android.os.Build.VERSION.RELEASE);

        Gson gson = new Gson();
        handler.complete(gson.toJson(checkResult));
    }

    /**
     * 获取app内⽤户信息
     *
     * @param msg
     */
    @JavascriptInterface
    public String getUserInfo(Object msg) {
        // Synchronous bridge method: the JSON string is returned to the page directly, and the
        // code is empty when no user info is stored.
        StaffDetailResponseBean userInfo = UserSession.getInstance().getUserInfo();
        UserInfoBean userInfoBean = new UserInfoBean(UserSession.getToken(), userInfo != null ? userInfo.getCode() : "");
        Gson gson = new Gson();
        return gson.toJson(userInfoBean);
    }

    /**
     * 选择⼿机内存储⽂件
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void phoneStorageTool(Object msg, CompletionHandler<String> handler) {
        Logger.d("phoneStorageTool:json ::${json}");
    }

    /**
     * iOS 订单 机器信息更新
     *
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void notifyIOsOrder(Object msg, CompletionHandler<String> handler) {
        // An empty orderId only shows a toast; the machine info is still read when the top
        // activity is a WebActivity, on the calling thread.
        Logger.d("notifyIOsOrder" + msg.toString());
        Gson gson = new Gson();
        ScanFromJs scanFromJs = gson.fromJson(msg.toString(), ScanFromJs.class);
        currentOrderId = scanFromJs.orderId;
        if (TextUtils.isEmpty(currentOrderId)) {
            ToastUtils.showShort("未查询到订单号");
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) activity;
            webActivity.readOrderIOsMachineMes();
        }
    }

    // 清除并重新读取机器信息；解析失败时同样执行
    @JavascriptInterface
    public void usbProcessingRestart(Object msg, CompletionHandler<String> handler) {
        // Mode "all" resets on an executor thread and any other mode does nothing; a missing mode,
        // e.g. {}, or a message that does not parse throws, and the catch performs the same reset.
        Logger.d("notifyIOsOrder" + msg.toString());
        try {
            Gson gson = new Gson();
            RestartBean restartBean = gson.fromJson(msg.toString(), RestartBean.class);
            if (restartBean.mode.equals("all")) {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity instanceof WebActivity) {
                    WebActivity webActivity = (WebActivity) activity;
                    ExecutorHelper.getExecutorService().execute(() -> clearAndReadIosMachine(webActivity));
                }

            }

        } catch (JsonSyntaxException | NullPointerException e) {
            Logger.d("notifyIOsOrder exception:" + e.getMessage());
            Activity activity = ActivityUtils.getTopActivity();
            if (!(activity instanceof WebActivity)) {
                return;
            }
            WebActivity webActivity = (WebActivity) activity;
            ExecutorHelper.getExecutorService().execute(() -> clearAndReadIosMachine(webActivity));
        }
    }

    /**
     * Order matters: the machine file is cleared first, then the order's machine info is read
     * again.
     */
    private static void clearAndReadIosMachine(WebActivity webActivity) {
        webActivity.clearIosMachineFile();
        webActivity.readOrderIOsMachineMes();
    }

}
