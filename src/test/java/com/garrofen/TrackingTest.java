package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.provider.MediaStore;

import com.garrofen.common.mmkv.FXSaveData;
import com.garrofen.common.net.NetType;
import com.garrofen.common.net.NetWork;
import com.garrofen.common.net.NetworkManager;
import com.garrofen.constants.FileConstants;
import com.pelreza.umsdk.manager.UMTrackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Tracking, the crash handler, network monitor and screenshot observer, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /** An observer as the app's screens write one. */
    public static class NetObserver {
        final List<NetType> seen = new ArrayList<>();

        @NetWork(netType = NetType.AUTO)
        public void onNetChanged(NetType netType) {
            seen.add(netType);
        }
    }

    /** The device's media store, holding one picture that a screenshot just wrote. */
    public static class MediaStoreWithScreenshot extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT});
            c.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis(), 320, 470});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void appLaunchIsTracked() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.open(AppDriver.launcherIntent());
            assertEquals("app_launch", UMTrackManager.getEvents().get(0).getEventId());
        }
    }

    @Test
    public void uncaughtExceptionLeavesCrashLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(FileConstants.CRASH_LOG_DIR);
        Thread crashed = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test")));
        crashed.start();
        long end = System.currentTimeMillis() + 20000; // Bugly records the crash before it hands it on to the handler
        while ((dir.listFiles() == null || dir.listFiles().length == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        crashed.interrupt(); // the handler waits 5 s before it ends the process
        crashed.join();
        // Bugly's handler is in front; it recorded the crash and handed it on to CrashHandler's log
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));
        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertTrue(log.contains("boom in test"));
    }

    @Test
    public void networkChangeReachesAnnotatedMethod() {
        NetObserver observer = new NetObserver();
        NetworkManager.getInstance().registerObserver(observer);
        ConnectivityManager cm = AppDriver.app().getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        assertEquals(List.of(NetType.NONE), observer.seen);
    }

    @Test
    public void newScreenshotShowsFeedbackGuide() throws Exception {
        FXSaveData.getSaveData().saveFaceBackStatus(true);
        Robolectric.setupContentProvider(MediaStoreWithScreenshot.class, "media");
        try (AppDriver driver = new AppDriver()) {
            Activity a = driver.open(AppDriver.launcherIntent());
            AppDriver.app().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            a = driver.settleUntil(() -> driver.top().findViewById(R.id.cl_content) != null, 15000);
            assertNotNull(a.findViewById(R.id.cl_content));
        }
    }
}
