package com.garrofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.util.UpdateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.Releases;

/** The orders tab asks the server for the latest version and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * UpdateHelper lets one check through every 10 s and clears its flag from the main looper; a
     * check of an earlier test in this JVM leaves the flag set once its looper is reset.
     */
    @Before
    public void clearEarlierTestsCheck() throws Exception {
        Field requesting = UpdateHelper.class.getDeclaredField("isRequesting");
        requesting.setAccessible(true);
        requesting.setBoolean(UpdateHelper.getInstance(), false);
    }

    /** Runs the app until it shows a dialog, as it does once the server answers its version check. */
    private static void offered() {
        OrderListTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThroughTheApp() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Releases.publish(driver.server, "2.2.3", false, "修复已知问题");
            OrderListTest.ordersTab(driver);
            offered();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            assertEquals("发现新版本 2.2.3", shadowOf(offer).getTitle().toString());
            assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
            assertTrue(shadowOf(offer).isCancelable());
            assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            OrderListTest.idleUntil(() -> "下载完成".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 30000);
            File apk = new File(AppDriver.app().getCacheDir(), "update/" + AppDriver.app().getPackageName() + "_2.2.3.apk");
            assertArrayEquals(Releases.packageFile("2.2.3"), Files.readAllBytes(apk.toPath()));
            AlertDialog downloaded = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("下载完成", shadowOf(downloaded).getTitle().toString());
            downloaded.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            OrderListTest.idle(300);
            Intent install = OrderListTest.nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Releases.publish(driver.server, "2.3.0", true, "重要更新");
            OrderListTest.ordersTab(driver);
            offered();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(offer).isCancelable());
            assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            offer.onBackPressed();
            assertTrue(offer.isShowing());
        }
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ShadowAlertDialog.reset();
            OrderListV2Fragment orders = OrderListTest.ordersTab(driver);
            OrderListTest.idle(1000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // the same screen, back on it after the server took a newer version, offers it
            Releases.publish(driver.server, "2.2.3", false, "修复已知问题");
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            Activity main = driver.top();
            main.findViewById(R.id.cl_right).performClick();
            driver.settle(500);
            main.findViewById(R.id.cl_left).performClick();
            offered();
            assertTrue(orders.isVisible());
            assertEquals("发现新版本 2.2.3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }
}
