package com.garrofen;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.draroren.library.utils.AppUtil;
import com.garrofen.common.net.NetworkManager;
import com.garrofen.constants.FXCommonConfig;
import com.sf.fxmmkv.FXMMKVManager;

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
        NetworkManager.getInstance().init(this);
    }
}
