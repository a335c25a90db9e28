/*
 * Checks whether a service with a given class name is among the running services. Also holds the
 * start and stop entry points that JsInteraction and GumaWebActivity call.
 */
package com.xs.detectphone;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class GumaServiceUtil {

    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void initGumaService(String registerUrl,int heart, long jumpTime) {
    }

    public static void stopGumaService() {
    }
}
