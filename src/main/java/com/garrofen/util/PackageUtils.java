/*
 * Reads the app's label, version code and version name from PackageManager for its own package.
 * Each getter first passes the context through ensureContext, so a null context falls back to the
 * application held by FXCommonConfig; if the package lookup fails, the getter prints the stack
 * trace and returns null or 0.
 */
package com.garrofen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orhanobut.logger.Logger;
import com.garrofen.constants.FXCommonConfig;

public class PackageUtils {


    /**
     * 获取 app 完整信息（应用名 + 版本号 +版本名）
     */
    public static String getFullVersionInfo(Context context) {
        // Joins the three values with no separator, and a null label or name appears as the text
        // "null".
        return getAppLabel(context) + getVersionCode(context) + getVersionName(context);
    }

    /**
     * 获取应用名
     */
    public static String getAppLabel(Context context) {
        context = ensureContext(context);
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is a string resource id, resolved through the context's resources.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取app版本号
     */
    public static int getVersionCode(Context context) {
        context = ensureContext(context);
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Failure returns 0, which callers cannot tell apart from a real code of 0.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取app版本名字
     */
    public static String getVersionName(Context context) {
        context = ensureContext(context);
        PackageManager packageManager = ensureContext(context).getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * 确保 context 不为 null
     *
     * @return 如果 context 为 null 则返回 FXCommonConfig 里的 application
     */
    public static Context ensureContext(Context context) {
        // The fallback is logged at debug level through Logger before it is used.
        if (context == null) {
            Logger.d("context 为空 获取application");
            context = FXCommonConfig.getInstance().getApplication();
        }
        return context;
    }

}
