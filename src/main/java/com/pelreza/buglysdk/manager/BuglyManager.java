/*
 * Wraps the Bugly CrashReport API behind one lazily created singleton for the whole process. init
 * or initWithConfig must run first. Both store the Application, appId and debug flag that the
 * getters, logging, putUserData and setUserSceneTag read. Both also build a
 * CrashReport.UserStrategy that uploads only when the current process name, read from /proc,
 * equals the package name or cannot be read. In debug mode most methods throw NullPointerException
 * on null arguments. Outside debug mode those arguments pass straight to CrashReport, and the log
 * methods do nothing.
 */
package com.pelreza.buglysdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreza.buglysdk.interfaces.UserStrategyConfig;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 自定义 bugly 上报封装
 */
public class BuglyManager {
    /**
     * Marked volatile so that a thread which sees a non-null instance in getInstance also sees the
     * fully constructed object.
     */
    private static volatile BuglyManager instance;
    private String appId;
    private Application application;
    /**
     * Controls two things at once: the debug-only null checks and whether log calls reach BuglyLog
     * at all.
     */
    private boolean debugMode;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new BuglyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the trimmed process name, an empty string if the file is empty, or null if reading
     * fails for any reason.
     */
    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated by NUL bytes and has no newline, so
            // readLine returns its whole content.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes every char at or below a space, including NUL, so "pkg:push\0"
                // becomes "pkg:push".
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception. The caller treats null as the main process.
        return null;
    }

    /**
     * appId
     *
     * @return appId
     */
    @NonNull
    public String getAppId() {
        return this.appId;
    }

    /**
     * application
     *
     * @return application
     */
    @NonNull
    public Application getApplication() {
        return this.application;
    }

    /**
     * 初始化 bugly
     *
     * @param application 上下文
     * @param appId       appid
     * @param isDebug     是否是调试模式
     */
    public void init(@NonNull Application application, @NonNull String appId, boolean isDebug) {
        // The fields are stored before the checks, so they stay set even when a debug check
        // throws.
        this.application = application;
        this.appId = appId;
        debugMode = isDebug;

        // The null checks run only in debug mode. In release mode no check is made here.
        if (isDebug) {
            if (appId == null) {
                throw new NullPointerException("BuglyManager init appId is null");
            }
            if (application == null) {
                throw new NullPointerException("BuglyManager init application is null");
            }
        }

        final CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(application);
        String packageName = application.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // With package "pkg", process "pkg" gives true, "pkg:remote" gives false, and an
        // unreadable name gives true.
        userStrategy.setUploadProcess(processName == null || processName.equals(packageName)); // 仅主进程（或无法获取进程名时）上报

        // isDebug is passed on as Bugly's own debug flag, alongside the strategy built above.
        CrashReport.initCrashReport(application, appId, isDebug, userStrategy);
    }

    /**
     * 初始化Bugly, 支持传入一些自己的策略信息
     *
     * @param application    上下文
     * @param appId          appid
     * @param isDebug        是否是调试模式
     * @param userStrategy   自定义用户策略
     */
    public void initWithConfig(@NonNull Application application, @NonNull String appId, boolean isDebug,
                               @Nullable UserStrategyConfig userStrategy) {
        // Like init, this stores appId, application and debugMode for the getters, logging,
        // putUserData and setUserSceneTag.
        this.application = application;
        this.appId = appId;
        // Unlike init, this method makes no debug-mode null checks on application or appId.
        debugMode = isDebug;
        CrashReport.UserStrategy bugUserStrategy = new CrashReport.UserStrategy(application);
        String packageName = application.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        bugUserStrategy.setUploadProcess(processName == null || processName.equals(packageName));
        // A null config leaves Bugly's own values for device id, model, channel and report delay.
        // The process upload rule above still applies.
        if (userStrategy != null) {
            bugUserStrategy.setDeviceID(userStrategy.getDeviceId());
            bugUserStrategy.setDeviceModel(userStrategy.getDeviceModel());
            bugUserStrategy.setAppChannel(userStrategy.getAppChannel());
            // The value is passed through unchanged, in whatever unit the config returns.
            bugUserStrategy.setAppReportDelay(userStrategy.getAppReportDelay());
        }

        CrashReport.initCrashReport(application, appId, isDebug, bugUserStrategy);
    }

    /**
     * 是否是调试模式
     *
     * @return 是否是调试模式
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * debug log 输出
     *
     * @param tag tag
     * @param msg msg
     */
    public void logDebug(@NonNull String tag, @NonNull String msg) {
        if (debugMode) {
            if (tag == null) {
                throw new NullPointerException("BuglyManager logD tag is null");
            }

            if (msg == null) {
                throw new NullPointerException("BuglyManager logD log is null");
            }
        }
        // Outside debug mode this call does nothing, with no null checks and no BuglyLog output.
        if (debugMode) {
            BuglyLog.d(tag, msg);
        }
    }

    /**
     * error log 输出
     *
     * @param tag tag
     * @param msg msg
     */
    public void logError(@NonNull String tag, @NonNull String msg) {
        if (debugMode) {
            if (tag == null) {
                throw new NullPointerException("BuglyManager logE tag is null");
            }

            if (msg == null) {
                throw new NullPointerException("BuglyManager logE log is null");
            }
        }
        if (debugMode) {
            // Error entries follow the same debug-only rule, so release builds drop them as well.
            BuglyLog.e(tag, msg);
        }
    }

    /**
     * info log 输出
     *
     * @param tag tag
     * @param msg msg
     */
    public void logInfo(@NonNull String tag, @NonNull String msg) {
        if (debugMode) {
            if (tag == null) {
                throw new NullPointerException("BuglyManager logI tag is null");
            }

            if (msg == null) {
                throw new NullPointerException("BuglyManager logI log is null");
            }
        }
        if (debugMode) {
            BuglyLog.i(tag, msg);
        }
    }

    /**
     * verbose log 输出
     *
     * @param tag tag
     * @param msg msg
     */
    public void logVerbose(@NonNull String tag, @NonNull String msg) {
        if (debugMode) {
            if (tag == null) {
                throw new NullPointerException("BuglyManager logV tag is null");
            }

            if (msg == null) {
                throw new NullPointerException("BuglyManager logV log is null");
            }
        }
        if (debugMode) {
            BuglyLog.v(tag, msg);
        }
    }

    /**
     * warn log 输出
     *
     * @param tag tag
     * @param msg msg
     */
    public void logWarn(@NonNull String tag, @NonNull String msg) {
        if (debugMode) {
            if (tag == null) {
                throw new NullPointerException("BuglyManager logW tag is null");
            }

            if (msg == null) {
                throw new NullPointerException("BuglyManager logW log is null");
            }
        }
        if (debugMode) {
            BuglyLog.w(tag, msg);
        }
    }

    /**
     * 上报主动捕获的异常
     * 警告：请谨慎上报，请不要作为常规手段捕获应用异常错误
     *
     * @param throwable 异常错误
     */
    public void postCatchedException(@NonNull Throwable throwable) {
        // In release mode a null throwable goes straight to CrashReport without a check.
        if (debugMode && throwable == null) {
            throw new NullPointerException("BuglyManager postCatchException throwable is null");
        }
        CrashReport.postCatchedException(throwable);
    }

    /**
     * 上报捕获的异常，同 postCatchedException
     *
     * @param throwable 异常错误
     */
    public void reportException(@NonNull Throwable throwable) {
        // Delegating keeps the same debug-mode null check for both names.
        postCatchedException(throwable);
    }

    /**
     * 设置自定义用户数据
     *
     * @param userKey   用户数据key
     * @param userValue 用户数据value
     */
    public void putUserData(@NonNull String userKey,@NonNull String userValue) {
        if (debugMode) {
            // A null application here means neither init method has run. Outside debug mode that
            // null is passed to CrashReport.
            if (application == null) {
                throw new NullPointerException("BuglyManager putUserData application is null");
            }
            if (userKey == null) {
                throw new NullPointerException("BuglyManager putUserData userKey is null");
            }
            if (userValue == null) {
                throw new NullPointerException("BuglyManager putUserData userValue is null");
            }
        }
        CrashReport.putUserData(application, userKey, userValue);
    }

    /**
     * 设置是否作为开发设备
     *
     * @param application   上下文
     * @param isDevelopment boolean
     */
    public void setIsDevelopmentDevice(@NonNull Application application, boolean isDevelopment) {
        // Unlike the other methods, this check runs whatever debugMode is.
        if (application == null) {
            throw new NullPointerException("BuglyManager putUserData application is null");
        }
        // Only true is forwarded. Passing false makes no call, so it cannot clear a flag set
        // earlier through this method.
        if (isDevelopment) {
            CrashReport.setIsDevelopmentDevice(application, true);
        }
    }

    /**
     * 设置 WebView 的 JavaScript 监控
     *
     * @param view   要监控的WebView
     * @param result 传给 CrashReport.setJavascriptMonitor 的开关
     */
    public void setJavascriptMonitor(@NonNull WebView view, boolean result) {
        if (debugMode) {
            if (view == null) {
                throw new NullPointerException("BuglyManager setJavascriptMonitor webView is null");
            }
        }
        // result is forwarded unchanged.
        CrashReport.setJavascriptMonitor(view, result);
    }

    /**
     * 设置当前用户 id
     *
     * @param id 用户id
     */
    public void setUserId(@NonNull String id) {
        if (debugMode) {
            if (id == null) {
                throw new NullPointerException("BuglyManager setUserId userId is null");
            }
        }
        // The id reaches CrashReport unchanged, and outside debug mode that includes null.
        CrashReport.setUserId(id);
    }

    /**
     * 设置用户场景标签
     *
     * @param sceneId 用户模块
     */
    public void setUserSceneTag(int sceneId) {
        if (debugMode) {
            if (application == null) {
                throw new NullPointerException("BuglyManager setUserSceneTag application is null");
            }
        }
        // sceneId is forwarded as is. application is whatever the last init call stored.
        CrashReport.setUserSceneTag(application, sceneId);
    }

    /**
     * 进行测试的时候可以手动调用上报，不要在正式的版本中使用
     */
    public void testJavaCrash() {
        // There is no debugMode guard, so this runs in any build that calls it.
        CrashReport.testJavaCrash();
    }
}
