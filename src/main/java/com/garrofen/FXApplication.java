package com.garrofen;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.draroren.library.utils.AppUtil;
import com.garrofen.common.AppActivityLifecycleManager;
import com.garrofen.common.CrashHandler;
import com.garrofen.common.net.NetworkManager;
import com.garrofen.constants.Config;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.net.Retrofit.RetrofitManager;
import com.pelreza.buglysdk.manager.BuglyManager;
import com.pelreza.imageload.loader.ImageLoader;
import com.pelreza.umsdk.manager.UMTrackManager;
import com.pelreza.updataplus.util.ActivityManager;
import com.sf.fxmmkv.FXMMKVManager;
import com.tencent.bugly.crashreport.CrashReport;

import rxhttp.RxHttpPlugins;

/**
 * The app's Application: sets up, before any screen runs, what the screens take for granted.
 */
public class FXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FXCommonConfig.getInstance().init(this);
        // utilcode's own start-up provider is not merged into this manifest
        Utils.init(this);
        AppUtil.init(this);
        FXMMKVManager.getInstance().init(this);
        // before Bugly: its handler records an uncaught crash and hands it on to this one
        CrashHandler.getInstance().init(this);
        // Bugly's own servers can't be had: it has no app id here, and its reports go to the app's server host
        CrashReport.setServerUrl(Config.getServerHost() + "/bugly");
        BuglyManager.getInstance().init(this, "", FXCommonConfig.getInstance().isDebug());
        NetworkManager.getInstance().init(this);
        AppActivityLifecycleManager.getInstance().register(this);
        ActivityManager.getInstance().init(this);
        ImageLoader.init(this);
        UMTrackManager.getInstance().init(this);
        RxHttpPlugins.init(RetrofitManager.getInstance().createClientWithoutLogging());
    }
}
