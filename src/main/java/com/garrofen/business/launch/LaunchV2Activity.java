/*
 * Runs the launch screen. initData records an app-launch event, posts an EnterAppException report,
 * and reports devices whose primary ABI does not end in v8a. After a 500 ms delay it opens the
 * main screen for a logged-in session, or the login screen otherwise. Nothing in the views needs
 * setup, so initViews is empty.
 */
package com.garrofen.business.launch;

import android.os.Build;

import com.pelreza.buglysdk.manager.BuglyManager;
import com.pelreza.umsdk.manager.UMTrackManager;
import com.garrofen.R;
import com.garrofen.business.login.LoginActivity;
import com.garrofen.business.main.NewMainActivity;
import com.garrofen.common.exception.EnterAppException;
import com.garrofen.common.exception.SupportAv8CpuException;
import com.garrofen.mvp.base.BaseMVPActivity;
import com.garrofen.util.ThreadUtils;

import com.garrofen.common.manager.UserSession;

public class LaunchV2Activity extends BaseMVPActivity {

    private void navigateDelayed() {
        ThreadUtils.postDelayed(this::navigateNext, 500L);
    }

    private void trackAppLaunch() {
        UMTrackManager.getInstance().onAppLaunch();
    }

    private void navigateNext() {
        // The session is checked when the delayed call fires, not when initData runs.
        if (UserSession.isLoggedIn()) {
            NewMainActivity.navigate(getContext(), 0);
        } else {
            LoginActivity.navigate(getContext(), "1");
        }
    }

    private void reportAppEnter() {
        BuglyManager.getInstance().postCatchedException(new EnterAppException("打开app进入"));
    }

    private void checkCpuArchitecture() {
        // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the primary one. For
        // example, arm64-v8a passes, while armeabi-v7a or x86_64 is reported. An empty array skips
        // the check.
        if (Build.SUPPORTED_ABIS.length > 0) {
            String mainCpuArchitecture = Build.SUPPORTED_ABIS[0];

            if (mainCpuArchitecture != null && !mainCpuArchitecture.toLowerCase().endsWith("v8a")) {
                BuglyManager.getInstance().postCatchedException(new SupportAv8CpuException("该设备不支持64位v8架构cpu，cpu架构:" + mainCpuArchitecture));
            }
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch_v2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        trackAppLaunch();
        reportAppEnter();
        checkCpuArchitecture();
        navigateDelayed();
    }
}
