package com.garrofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.xs.detectphone.GumaJumpUtil;
import com.xs.detectphone.GumaWebActivity;
import com.xs.detectphone.JsInteraction;
import com.xs.detectphone.connect_state.ConnectStateActivity;
import com.xs.detectphone.dialog.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubiphone.IPhone;
import stubiphone.IPhoneUsb;
import stubrelay.RelayServer;

/**
 * J26 (iPhone over USB directly) with J24's way into it: the Guma page's connect screen, against
 * the stand-in iPhone on the USB host, the API-server replacement and the stand-in relay server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IPhoneUsb.Connection.class, IPhoneUsb.Request.class})
public class IosDirectTest {

    @Test
    public void gumaConnectScreenPairsReadsInstallsAndHandsTheResultBack() throws Exception {
        try (AppDriver driver = new AppDriver(); RelayServer relay = new RelayServer().start()) {
            IPhone phone = new IPhone();
            Activity main = driver.login("10001", "SF10001");
            // a Guma order opens the Guma page as OrderWaitDoFragment does
            GumaJumpUtil.startWebActivity(main, "", "order", "10001", "", false);
            Activity guma = driver.settle(500);
            assertEquals(GumaWebActivity.class, guma.getClass());
            WebView page = guma.findViewById(com.xs.detectphone.R.id.guma_webview);
            ((JsInteraction) shadowOf(page).getJavascriptInterface("android")).toConnectStateActivity();
            ConnectStateActivity connect = (ConnectStateActivity) driver.settle(500);
            assertEquals("请用数据线连接苹果手机", state(connect));

            phone.plugIn(connect);
            waitFor(driver, connect, phone::trustDialogShowing, 20_000);
            waitFor(driver, connect, () -> state(connect).contains("信任"), 5_000);
            phone.tapTrust();

            waitFor(driver, connect, () -> dialogShowing() instanceof BaseDialog, 60_000);
            String info = text(connect, com.xs.detectphone.R.id.tv_device_info);
            assertTrue(info, info.contains("IPHONE 12（IPHONE13,2，A2404）"));
            assertTrue(info, info.contains("iOS 17.5.1（21F90）"));
            assertTrue(info, info.contains("电量 87%，循环 312 次，容量 2443/2815 mAh"));
            assertTrue(info, info.contains("可用 61.2 GB / 共 128.0 GB"));
            assertTrue(info, info.contains("MGJ93 CH/A，主板 F3X0463015LPQ6L1A"));
            byte[] downloaded = Files.readAllBytes(new File(connect.getDestPath(), ConnectStateActivity.ipaName).toPath());
            assertArrayEquals(downloaded, phone.file("PublicStaging/com.example.sampleapp"));
            assertTrue(phone.apps.containsKey("com.example.sampleapp"));
            assertEquals(Arrays.asList(1, 18), relay.statuses(String.valueOf(connect.getUserId_2())));

            dialogShowing().findViewById(com.xs.detectphone.R.id.textView16).performClick();
            assertTrue(connect.isFinishing());
            shadowOf(guma).receiveResult(connect.getIntent(), shadowOf(connect).getResultCode(), shadowOf(connect).getResultIntent());
            driver.settle(300);
            assertEquals("javascript:goScan()", shadowOf(page).getLastEvaluatedJavascript());
            phone.unplug(connect);
        }
    }

    private static String state(Activity a) {
        return text(a, com.xs.detectphone.R.id.tv_connect_state);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void waitFor(AppDriver driver, Activity screen, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still waiting; the screen says: " + state(screen));
            }
            driver.settle(200);
        }
    }
}
