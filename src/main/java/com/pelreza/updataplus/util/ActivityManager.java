/*
 * Keeps a process-wide list of live activities by registering for application lifecycle callbacks:
 * each activity is added when it is created and dropped when it is destroyed. init must run before
 * getTopActivity, getContext or finishAllAndExit give useful results. UpdatePreference reads the
 * context stored there. The most recently created activity that is still alive counts as the top
 * one.
 */
package com.pelreza.updataplus.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static  ActivityManager instance = new ActivityManager();

    public static ActivityManager getInstance() {
        return instance;
    }

    private LinkedList<Activity> activities = new LinkedList<>();
    private Context context;
    public void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(getInstance());
        // Keeps the application context rather than the given one, so an activity passed in is not
        // held after it is destroyed.
        this.context = context.getApplicationContext();
    }

    public Activity getTopActivity() {
        // Returns null when no activity is tracked. Otherwise it returns the last one created,
        // which is not necessarily the one in front.
        return !activities.isEmpty() ? activities.getLast() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void finishAllAndExit() {
        while (!activities.isEmpty()) {
            // pop takes from the head, so activities finish oldest first. Each one leaves the list
            // before finish, so its later onActivityDestroyed finds nothing to remove.
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public Context getContext() {
        return context;
    }
}
