package com.garrofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.garrofen.util.UpdateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.Releases;

/** J6: the orders tab asks the server for the latest version and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APP = "FXExpressRecycleApp";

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

    @Test
    public void newerVersionIsOfferedAndDownloadedThroughTheApp() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Releases.Release r = driver.server.store.releases.publish(APP, "android", "2.2.3", false, "修复已知问题");
            OrderListTest.ordersTab(driver);
            OrderListTest.idle(1000);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            assertEquals("发现新版本 2.2.3", shadowOf(offer).getTitle().toString());
            assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
            assertTrue(shadowOf(offer).isCancelable());
            assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            OrderListTest.idle(2000);
            File apk = new File(AppDriver.app().getCacheDir(), "update/" + AppDriver.app().getPackageName() + "_2.2.3.apk");
            assertArrayEquals(Releases.packageFile(r), Files.readAllBytes(apk.toPath()));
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
            driver.server.store.releases.publish(APP, "android", "2.3.0", true, "重要更新");
            OrderListTest.ordersTab(driver);
            OrderListTest.idle(1000);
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
            OrderListTest.ordersTab(driver);
            OrderListTest.idle(1000);
            assertEquals(1, driver.server.store.releases.checks.get());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
