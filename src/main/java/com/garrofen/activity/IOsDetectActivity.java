/*
 * Drives a screen that installs a phone-checking app onto a USB-connected iPhone and keeps that
 * phone's check result in a per-order file under the app's files/data directory. On start it reads
 * that file and takes one of three paths. If the file is empty it waits for a phone. If the file
 * holds the installed mark it shows the finished screen. Otherwise it keeps the cached result for
 * reuse. Device events arriving through EventBus move the screen between fragments, and a verified
 * phone leads to install(). That path fetches the latest app version, downloads or reuses the ipa
 * and installs it, and a completed install appends the mark to the file.
 */
package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.garrofen.R;
import com.garrofen.base.BaseActivity;
import com.garrofen.bean.app.VersionCheckResultBean;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.exception.DownIOSAPPException;
import com.garrofen.common.exception.HardwareInfoException;
import com.garrofen.common.exception.IOSConnectStatusException;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.fragment.BreakConnectFragment;
import com.garrofen.fragment.ConnectedFragment;
import com.garrofen.fragment.ConnectingFragment;
import com.garrofen.fragment.ForgetUsbLineFragment;
import com.garrofen.fragment.InstalledFragment;
import com.garrofen.fragment.ScanTipFragment;
import com.garrofen.fragment.WaitConnectFragment;
import com.garrofen.net.response.IResponse;
import com.garrofen.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.garrofen.util.GsonUtil;
import com.garrofen.util.LogUtils;
import com.garrofen.util.MD5;
import com.draroren.library.device.DeviceHelper;
import com.draroren.library.device.ExecutorHelper;
import com.draroren.library.device.fxresponse.ConnectResponse;
import com.draroren.library.device.fxresponse.TrustResponse;
import com.draroren.library.device.fxresponse.VerifyResponse;
import com.draroren.library.device.response.Response;
import com.draroren.library.event.DeviceActionEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.garrofen.net.Retrofit.RetrofitManager;

/**
 * Each call to postLinkIPhoneMes replaces the single fragment in R.id.container, so the activity
 * shows one state screen at a time.
 */
public class IOsDetectActivity extends BaseActivity {
    /**
     * Keys into fragmentMap, passed to postLinkIPhoneMes to choose a screen; they must stay
     * distinct from WAIT_CONNECT (1).
     */
    static int STATE_BREAK_CONNECT = 2, STATE_CONNECTING = 3, STATE_CONNECTED = 4, STATE_INSTALLED = 5, STATE_FORGET_LINE = 6;

    /**
     * Appended to the order file after a finished install; containment checks and replace calls on
     * the file text rely on this exact string.
     */
    static String INSTALLED_MARK = "installed";//已经安装标识
    static String RECOVERY_TOOLS_PACKAGE = "com.sf-express.recoverytools";//恢复工具包名
    static String DEVICE_CHECK_PACKAGE = "FXDeviceCheckTools";//验机宝包名

    public static int WAIT_CONNECT = 1;

    /**
     * Per-order cache file, set in readOrderIOsMachineMes; methods that write it before then hit a
     * null reference, and the two clear methods return early when it is null.
     */
    File machineFile;

    /**
     * Cached check result with the installed mark stripped, used by install() instead of querying
     * the phone again.
     */
    String installJson = "";
    String orderFileName = "";
    public String checkIphoneResultJson = "";
    boolean installedFlag = false;//默认是未安装
    /**
     * True only when the order file held a result without the installed mark, so install() can
     * skip the hardware query.
     */
    boolean hasPendingResult = false;
    public boolean linked = false;

    /**
     * Shared by every fragment switch, so keys put here stay set for later screens; the
     * forget-line order code, for example, still travels with later switches.
     */
    Bundle fragmentArgs = new Bundle();
    Map<Integer, Class<? extends Fragment>> fragmentMap = new HashMap<>();
    /**
     * 跳转入口
     *
     * @param context:   上下文
     * @param orderFile: 手机结果写入的文件名
     */
    static void navigate(Context context, String orderFile) {
        // The order file name travels as the BILL_NO_KEY extra, and initView reads it back as the
        // cache file name.
        Intent intent = new Intent(context, IOsDetectActivity.class)
                .putExtra(ScanTipFragment.BILL_NO_KEY, orderFile);
        context.startActivity(intent);
    }

    /**
     * Must run before any postLinkIPhoneMes call, because that method looks up the fragment class
     * here by state number.
     */
    private void registerFragments() {
        fragmentMap.put(WAIT_CONNECT, WaitConnectFragment.class);
        fragmentMap.put(STATE_BREAK_CONNECT, BreakConnectFragment.class);
        fragmentMap.put(STATE_CONNECTING, ConnectingFragment.class);
        fragmentMap.put(STATE_CONNECTED, ConnectedFragment.class);
        fragmentMap.put(STATE_INSTALLED, InstalledFragment.class);
        fragmentMap.put(STATE_FORGET_LINE, ForgetUsbLineFragment.class);

    }

    //已安装完成UI
    private void showInstalledState() {
        // The flag is set after the switch; DeviceRemoveResponse handling reads it to keep the
        // installed screen when the cable is pulled.
        postLinkIPhoneMes(STATE_INSTALLED);
        installedFlag = true;
    }

    private void startDeviceAndWait() {
        // Starts the device connection before the wait screen appears; onDestroy stops it again.
        DeviceHelper.startDRARORENDevice(IOsDetectActivity.this);
        postLinkIPhoneMes(WAIT_CONNECT);
    }

    /**
     * commitAllowingStateLoss lets device events switch screens even after the activity has saved
     * its state, at the cost of that transaction being lost on restore.
     */
    private void switchFragment(Class<? extends Fragment> clz, Bundle args) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, clz, args)
                .commitAllowingStateLoss();
    }

    //清除苹果验机宝本地安装标识
    public void clearIosInstallMes() {
        // Stripping only the mark turns the file back into a pending result, so the next visit
        // reinstalls from the cached data instead of showing the finished screen.
        if (machineFile == null) return;
        String content = FileIOUtils.readFile2String(machineFile.getAbsolutePath());
        installedFlag = false;
        if (content != null) {
            content = content.replace(INSTALLED_MARK, "");
            FileIOUtils.writeFileFromString(machineFile.getAbsolutePath(), content, false);
        } else {
            // A null read means the file could not be read, so the toast asks the user to reopen
            // and the file is removed.
            ToastUtils.showShort("请退出页面重新连线安装");
            clearIosMachineFile();
        }
    }

    //删除本地ios文件
    public void clearIosMachineFile() {
        if (machineFile == null) return;
        if (machineFile.exists()) {
            FileUtils.delete(machineFile);
            installedFlag = false;
        }
    }

    /**
     * 同步下载ipa文件
     *
     * @param ipaSaveFile 保存文件
     * @param path 下载地址
     * @return 是否保存成功
     */
    public Boolean downloadAndSaveIpa(File ipaSaveFile, String path) {
        // Runs a synchronous network call, so it must be called off the main thread, as
        // startIpaAppTask does. It returns false on a null body or on any exception.
        Boolean isSuccess = false;
        try {
            ResponseBody body = RetrofitManager.getService().downloadFile(path).execute().body();
            if (body != null) {
                // The whole ipa is held in memory before it is written to disk.
                byte[] bytes = body.bytes();
                LogUtils.logMessage("downloadAndSaveIpa bytes length:" + bytes.length);
                LogUtils.logMessage("downloadAndSaveIpa file path:" + ipaSaveFile.getAbsolutePath());
                isSuccess = FileIOUtils.writeFileFromBytesByStream(ipaSaveFile.getAbsolutePath(), bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    public void goForgetLineFragment(String orderCode) {
        // Keeps the order code in the shared args bundle before the switch, so the forget-line
        // fragment receives it.
        fragmentArgs.putString(ForgetUsbLineFragment.IOS_SERVICE_KEY, orderCode);
        postLinkIPhoneMes(STATE_FORGET_LINE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra leaves this null, and the cache file is then named "null" because
        // readOrderIOsMachineMes appends "".
        orderFileName = getIntent().getStringExtra(ScanTipFragment.BILL_NO_KEY);
        registerFragments();
        readOrderIOsMachineMes();
    }

    //开始安装
    public void install() {
        // Shows the connected screen first. The install then continues either on a background
        // thread or after the hardware-info event.
        postLinkIPhoneMes(STATE_CONNECTED);
        // Reuses the stored result only when the file held one; for example, a file with JSON but
        // no mark sets hasPendingResult in readOrderIOsMachineMes.
        if (hasPendingResult && !TextUtils.isEmpty(installJson)) {
            //进行服务单缓存结果的安装
            checkIphoneResultJson = installJson;//采用缓存的结果进行安装
            Logger.d("install checkIphoneResultJson:" + checkIphoneResultJson);
            // startIpaAppTask makes blocking network calls, so it runs on the shared executor
            // rather than the main thread.
            ExecutorHelper.getExecutorService().execute(this::startIpaAppTask);
        } else {
            ToastUtils.showShort("开始验机");
            //请求手机信息，结果通过事件返回后进行安装
            DeviceHelper.phoneDetailMes();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the device started in startDeviceAndWait and unregisters the subscriber registered
        // in readOrderIOsMachineMes, so no events reach a destroyed activity.
        DeviceHelper.stopDRARORENDevice(this);
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceActionEvent.CommonDeviceResponseEvent event) {
        if (event == null) return;
        BuglyManager.getInstance().postCatchedException(new IOSConnectStatusException("连接ios手机信息 CommonDeviceResponseEvent json："+ event.json));
        // The raw JSON is parsed once into the generic Response only to read TYPE, then parsed
        // again into the type-specific class.
        Response resp = GsonUtil.fromJson(event.json, Response.class);
        if (resp == null) return;
        if (resp.TYPE.equals("DeviceVerifyStatusResponse")) {  //验证状态响应事件
            VerifyResponse verifyResponse = new Gson().fromJson(event.json, VerifyResponse.class);
            boolean flag = verifyResponse.getINFO().getVerifyStatus();
            Boolean isVerifySuccess = flag;
            // Only a successful verification starts an install; a failed status does nothing here.
            if (isVerifySuccess) {
                install();
            }
        } else if (resp.TYPE.equals("DeviceTrustStatusResponse")) { //信任状态响应事件
            TrustResponse trustResponse = new Gson().fromJson(event.json, TrustResponse.class);
        } else if (resp.TYPE.equals("DeviceAppendResponse")) { // 挂载响应事件
            ConnectResponse connectResponse = new Gson().fromJson(event.json, ConnectResponse.class);
            // A mounted phone sets linked and shows the connecting screen.
            if (connectResponse.getEXPLAIN().equals("SUCCESS")) {
                linked = true;
                postLinkIPhoneMes(STATE_CONNECTING);
            }
        } else if (resp.TYPE.equals("DeviceRemoveResponse")) {
            ConnectResponse connectResponse = new Gson().fromJson(event.json, ConnectResponse.class);
            if (connectResponse.getEXPLAIN().equals("SUCCESS")) {
                linked = false;
                // After a finished install the removal keeps the installed screen, because
                // installedFlag is true; otherwise it shows the broken-connection screen.
                if (!installedFlag) {//已安装成功使用安装标识控制
                    postLinkIPhoneMes(STATE_BREAK_CONNECT);
                }
            }
        }
    }

    public void postLinkIPhoneMes(int what) {
        // Re-puts the bill number from the intent on every switch, so each fragment receives it
        // whatever else the bundle holds.
        fragmentArgs.putString(ScanTipFragment.BILL_NO_KEY,
                getIntent().getStringExtra(ScanTipFragment.BILL_NO_KEY));
        switchFragment(fragmentMap.get(what), fragmentArgs);
    }

    /**
     * 读取服务编码本地文件信息
     */
    public void readOrderIOsMachineMes() {
        //注册通用消息通知
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, so the check allows this
            // method to be called more than once.
            EventBus.getDefault().register(this);
        }
        //创建服务编码保存文件夹
        File dir = new File(getFilesDir().toString() + "/data");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //检测本地文件，是否有上次的验机结果
        machineFile = new File(getFilesDir().toString() + "/data", orderFileName + "");
        String content = FileIOUtils.readFile2String(machineFile.getAbsolutePath());
        // Empty or unreadable content means no earlier result, so the activity waits for a phone
        // and later asks it for hardware info.
        if (TextUtils.isEmpty(content)) {
            //数据结果为空，等待连接手机
            startDeviceAndWait();
        } else {
            //去掉安装标识后的缓存结果
            installJson = content.replace(INSTALLED_MARK, "");
            try {
                //该服务单已安装成功，展示安装结果
                if (content.contains(INSTALLED_MARK)) {
                    checkIphoneResultJson = installJson;
                    Logger.d("readOrderIOsMachineMes checkIphoneResultJson:" + checkIphoneResultJson);
                    showInstalledState();

                } else {// 未安装成功，使用缓存结果进行安装
                    // The phone still has to connect and pass verification, and install() then
                    // uses installJson.
                    hasPendingResult = true;
                    startDeviceAndWait();

                }
            } catch (JsonSyntaxException e) {
                startDeviceAndWait();
            }
        }
    }

    public void startIpaAppTask() {
        try {
            // Asks the server for the latest iOS build of the check app by package name; execute()
            // blocks, which is why this method runs on the executor.
            retrofit2.Response response = RetrofitManager.getService().getLastVersion(DEVICE_CHECK_PACKAGE, "iOS").execute();
            Logger.d("苹果app信息检测：" + response);
            IResponse body = (IResponse) response.body();
            if (body != null && body.getData() != null) {
                VersionCheckResultBean versionCheckResultBean = (VersionCheckResultBean) body.getData();
                Logger.d("版本信息请求数据：" + versionCheckResultBean.toString());
                BuglyManager.getInstance().postCatchedException(new DownIOSAPPException("获取验机宝app下载信息，path："+"api/support/app/getLastVersion" +" VersionCheckResultBean："+ versionCheckResultBean+" params packageName:"+DEVICE_CHECK_PACKAGE+" os:iOS"));
                String path = getFilesDir().toString() + "/tmp";
                // The file name encodes the version number and hashes of the version string and
                // description. For example, versionNum "12" gives
                // "12_<hash>_<hash>_httpCheck.ipa", so a changed description yields a new file
                // that is not yet on disk.
                String ipaName = versionCheckResultBean.getVersionNum() + "_" + versionCheckResultBean.getVersion().hashCode() + "_" + versionCheckResultBean.getVersionDescription().hashCode() + "_httpCheck.ipa";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File pkgFile = new File(path, ipaName);

                //本地保存版本不低于服务版本且文件存在，直接进行安装
                int checkVersion = SharedPreManager.getCheckVersion(this);
                int newVersion = ConvertUtils.toInt(versionCheckResultBean.getVersionNum(), 0);
                // The cache is reused only when the stored version is at least the server's and
                // the file exists. Stored 12 with server 12 reuses it, while stored 11 with server
                // 12 downloads and then stores 12.
                if (checkVersion >= newVersion && pkgFile.exists()) {
                    if (pkgFile.exists()) {
                        BuglyManager.getInstance().postCatchedException(new DownIOSAPPException("ios验机宝app缓存文件是否存在："+true + " 缓存文件路径:" + pkgFile.getAbsolutePath()));
                        ToastUtils.showShort("使用缓存苹果验机ipa进行安装");
                        String md5 = MD5.getInstance().hashFile(pkgFile);
                        DeviceHelper.installApp(md5, pkgFile.getAbsolutePath());
                    } else {
                        BuglyManager.getInstance().postCatchedException(new DownIOSAPPException("ios验机宝app缓存文件是否存在："+false ));
                        ToastUtils.showShort("苹果验机app安装文件不存在,请重新连线下载或者联系客服扫码下载");
                        SharedPreManager.setCheckVersion(this, -1);

                    }
                } else {
                    //进行服务器app下载，然后安装
                    String url = versionCheckResultBean.getPkgFileUrl();

                    // The download URL is registered with the shared config before the request is
                    // made.
                    FXCommonConfig.getInstance().addAllowedPath(url);
                    Boolean isDownLoadSuccess = downloadAndSaveIpa(pkgFile, url);
                    BuglyManager.getInstance().postCatchedException(new DownIOSAPPException("下载ios验机宝状态："+isDownLoadSuccess +" 下载url:" + url));
                    if (isDownLoadSuccess) {
                        //更新保存版本号
                        SharedPreManager.setCheckVersion(this, newVersion);
                        ToastUtils.showShort("下载苹果验机app成功");
                        String md5 = MD5.getInstance().hashFile(pkgFile);
                        // The MD5 of the saved file is passed with its path to the device install
                        // call; progress then comes back through InstallApplicationResponseEvent.
                        DeviceHelper.installApp(md5, pkgFile.getAbsolutePath());
                    } else {
                        ToastUtils.showShort("下载苹果验机app失败,请重新连线下载或者联系客服扫码下载");
                    }
                }
            } else if (body != null) {
                ToastUtils.showShort("苹果验机app获取信息失败::" + body.getMsg());
            } else {
                ToastUtils.showShort("苹果验机app获取信息失败 body is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("苹果验机app获取信息失败");
            BuglyManager.getInstance().postCatchedException(new DownIOSAPPException("下载ios验机宝app异常，msg："+e.getLocalizedMessage()));
        }
    }


    /**
     * 苹果验机宝获取手机硬件信息，缓存结果后开始下载安装
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceActionEvent.CheckBaseDeviceResponseEvent event) {
        if (event.response.getINFO() == null) {
            ToastUtils.showShort("验机结果异常");
            BuglyManager.getInstance().postCatchedException(new HardwareInfoException("获取硬件信息异常 event.response.getINFO() == null"));
            return;
        }
        // The INFO object is serialized back to JSON; this string is both written to the order
        // file and used for the install.
        checkIphoneResultJson = new Gson().toJson(event.response.getINFO());
        BuglyManager.getInstance().postCatchedException(new HardwareInfoException("获取硬件信息 checkIphoneResultJson：" + checkIphoneResultJson));
        Logger.d("onEventMainThread checkIphoneResultJson:" + checkIphoneResultJson);
        if (TextUtils.isEmpty(checkIphoneResultJson)) {
            ToastUtils.showShort("验机结果异常");
            return;
        }
        //录入手机信息，进行本地缓存
        FileIOUtils.writeFileFromString(machineFile.getAbsolutePath(), checkIphoneResultJson, false);
        //开启子线程进行下载文件和文件的安装
        ExecutorHelper.getExecutorService().execute(this::startIpaAppTask);
    }

    /**
     * 安装进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceActionEvent.InstallApplicationResponseEvent event) {
        // A failed install (nonzero STATUS) carries no INFO.
        if (event.response.getINFO() == null) {
            ToastUtils.showShort("安装失败");
            return;
        }
        // Only progress 100 counts as finished; lower values are ignored.
        if (event.response.getINFO().getProgress() == 100) {
            BuglyManager.getInstance().postCatchedException(new DownIOSAPPException("ios验机宝app安装完成" ));
            ToastUtils.showShort("安装完成");
            // Appends the mark rather than overwriting, so the file keeps the cached result and
            // the mark together, and readOrderIOsMachineMes can strip the mark to recover the
            // JSON.
            FileIOUtils.writeFileFromString(machineFile.getAbsolutePath(), INSTALLED_MARK, true);
            showInstalledState();
        }
    }

}
