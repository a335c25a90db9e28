package com.garrofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/**
 * Runs the app as a user does: the API-server replacement on this machine, the launcher activity
 * from the manifest, and every activity the app starts after it, with the main looper and the
 * network given time to settle.
 */
public final class AppDriver implements AutoCloseable {
    public final ApiServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startIds;
    /** Activities stopped under another one that the app started. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /** Intents for screens of other apps (dialer, browser, permission dialog), in order. */
    public final List<Intent> startedElsewhere = new ArrayList<>();

    /** The app reads the host setting fx.server at start, so the pom sets it for every test run. */
    public AppDriver() throws Exception {
        server = new ApiServer().start();
        // a singleton that an earlier test's Application registered: tie it to this test's one
        com.garrofen.common.AppActivityLifecycleManager.getInstance().unregister(app());
        com.garrofen.common.AppActivityLifecycleManager.getInstance().register(app());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From the launcher, logs in on the login screen as a user types and taps; returns the screen reached. */
    public Activity login(String jobNum, String password) throws ClassNotFoundException {
        Activity a = open(launcherIntent());
        ((EditText) a.findViewById(R.id.et_job_num)).setText(jobNum);
        ((EditText) a.findViewById(R.id.et_psw)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
        settleUntil(() -> top() != null && top() != a, 15000);
        return settle(1000);
    }

    /** The manifest's MAIN/LAUNCHER intent. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return main.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Starts the activity an intent names and returns the one the app shows once it settles. */
    public Activity open(Intent intent) throws ClassNotFoundException {
        start(intent);
        return settle(3000);
    }

    /**
     * Lets the app run for about the given time: idles the main looper, waits for network
     * answers, starts each activity the app asks for, and starts and stops its services.
     * Returns the top activity.
     */
    public Activity settle(long millis) {
        return settleUntil(() -> false, millis);
    }

    /**
     * Lets the app run as {@link #settle} does until the awaited state is there, or at most
     * maxMillis on a busy machine; returns the top activity. The caller asserts on that state.
     */
    public Activity settleUntil(java.util.function.BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        do {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !app().getPackageName().equals(next.getComponent().getPackageName())) {
                    startedElsewhere.add(next); // another app's screen: the dialer, the browser, a system dialog
                    continue;
                }
                try {
                    start(next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            returnBeneathFinished();
            while ((next = shadowOf(app()).getNextStartedService()) != null) {
                startService(next);
            }
            while ((next = shadowOf(app()).getNextStoppedService()) != null) {
                ServiceController<? extends Service> s = services.remove(next.getComponent().getClassName());
                if (s != null) {
                    s.destroy();
                    listRunningServices();
                }
            }
            sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        return top();
    }

    /** The activity on top that is not finishing. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (broughtBack(cls, intent)) {
            return;
        }
        Activity current = top();
        if (current != null) {
            controllerOf(current).pause().stop();
            stopped.add(current);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
    }

    /** A service not yet running is created; each start reaches onStartCommand. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> s = services.get(name);
        if (s == null) {
            try {
                s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, s);
            listRunningServices();
        }
        s.withIntent(intent).startCommand(0, ++startIds);
    }

    /** ActivityManager lists the app's running services, as it does for the app itself. */
    private void listRunningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), name);
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * A singleTask activity that is running already: the activities above it finish, and it comes
     * back with the new intent (onRestart, onStart, onNewIntent, onResume).
     */
    private boolean broughtBack(Class<? extends Activity> cls, Intent intent) {
        try {
            if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                return false;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().getClass() == cls && !c.get().isFinishing()) {
                existing = c;
            } else if (existing != null && !c.get().isFinishing()) {
                c.get().finish();
            }
        }
        if (existing == null) {
            return false;
        }
        returnBeneathFinished();
        existing.newIntent(intent);
        return true;
    }

    /**
     * As on a device: an activity that finished is destroyed, and the one beneath it, stopped when
     * the finished one was started, comes back (onRestart, onStart, onResume).
     */
    private void returnBeneathFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                if (stopped.remove(a)) {
                    c.destroy();
                } else {
                    c.pause().stop().destroy();
                }
            }
        }
        Activity top = top();
        if (top != null && stopped.remove(top)) {
            controllerOf(top).restart().resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(a));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Closes the app as a user leaving it would (every activity and service destroyed, so each
     * unregisters what it registered) and stops the server; the app's process-wide singletons outlive a test here.
     */
    @Override
    public void close() {
        try {
            for (int i = controllers.size() - 1; i >= 0; i--) {
                Activity a = controllers.get(i).get();
                if (!a.isDestroyed()) {
                    controllers.get(i).pause().stop().destroy();
                }
            }
            for (ServiceController<? extends Service> s : services.values()) {
                s.destroy();
            }
            services.clear();
            com.garrofen.common.AppActivityLifecycleManager.getInstance().unregister(app());
        } finally {
            server.stop();
        }
    }
}
