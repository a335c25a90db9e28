package com.garrofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.dd.plist.NSData;
import com.garrofen.business.main.NewMainActivity;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.BaseInstruction;
import com.example.lib_base.base.plist_parser.PlistParserParser;
import com.example.lib_base.base.protocol.ProtocolParser;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.base.usb.DeviceInfo;
import com.example.lib_base.lockdown.LockDown;
import com.xs.detectphone.GumaJumpUtil;
import com.xs.detectphone.GumaWebActivity;
import com.xs.detectphone.JsInteraction;
import com.xs.detectphone.connect_state.ConnectStateActivity;
import com.xs.detectphone.dialog.BaseDialog;
import com.xs.detectphone.installer.IosInstaller;
import com.syteno.library.ShellUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubiphone.IPhone;
import stubiphone.IPhoneUsb;
import stubrelay.RelayServer;

/**
 * The iPhone over USB directly, reached as a "gm" order reaches it: the Guma page's connect screen, against
 * the stand-in iPhone on the USB host, the API-server replacement and the stand-in relay server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IPhoneUsb.Connection.class, IPhoneUsb.Request.class})
public class IosDirectTest {

    /**
     * The Guma page opens the connect screen; the iPhone is plugged in and trusted; its details
     * show, the server's IPA is installed on it, the relay authorises it, and the user's confirm
     * takes the page on to goScan.
     */
    @Test
    public void gumaConnectScreenPairsReadsInstallsAndHandsTheResultBack() throws Exception {
        try (AppDriver driver = new AppDriver(); RelayServer relay = new RelayServer().start()) {
            IPhone phone = new IPhone();
            Activity main = driver.login("10001", "SF10001");
            assertEquals(NewMainActivity.class, main.getClass());
            // a Guma order opens the Guma page as OrderWaitDoFragment does
            GumaJumpUtil.startWebActivity(main, "", "order", "10001", "", false);
            Activity guma = driver.settle(500);
            assertEquals(GumaWebActivity.class, guma.getClass());
            WebView page = guma.findViewById(com.xs.detectphone.R.id.guma_webview);
            // the page asks for the connect screen through its JS bridge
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
            // the system hands the screen's result to the page that asked for it
            shadowOf(guma).receiveResult(connect.getIntent(), shadowOf(connect).getResultCode(), shadowOf(connect).getResultIntent());
            driver.settle(300);
            assertEquals("javascript:goScan()", shadowOf(page).getLastEvaluatedJavascript());
            phone.unplug(connect);
        }
    }

    /** usbmux and the TCP inside it, as the app's lockdown client uses them. */
    @Test
    public void usbmuxFramingCarriesRequestsAndRefusesClosedPorts() throws Exception {
        IPhone phone = new IPhone();
        BaseInstruction instruction = (BaseInstruction) new BaseInstruction.Builder().withContext(AppDriver.app()).createTcp().build();
        LockDown lockDown = new LockDown(instruction);
        lockDown.connect(new DeviceInfo(phone.plugIn(AppDriver.app())));
        // an answer longer than one 512-byte USB transfer comes whole
        NSData key = (NSData) lockDown.getValue(null, "DevicePublicKey").get("Value");
        assertTrue(new String(key.bytes(), StandardCharsets.US_ASCII).startsWith("-----BEGIN RSA PUBLIC KEY-----"));
        // two requests sent back to back: the second follows the first's bytes; answers come in order
        lockDown.send(getValue("ProductType"), true);
        lockDown.send(getValue("ProductVersion"), true);
        assertEquals("iPhone13,2", ((NSString) ((NSDictionary) lockDown.read()).get("Value")).getContent());
        assertEquals("17.5.1", ((NSString) ((NSDictionary) lockDown.read()).get("Value")).getContent());
        // a port nothing listens on answers the SYN with a reset: no connection
        instruction.setConnection(new MuxConnection.Builder().setSrcPort(49117).setDstPort(1234)
                .setState(MuxConnState.CONN_CONNECTING).build());
        assertThrows(SecurityException.class, instruction::registerServer);
        phone.unplug(AppDriver.app());
    }

    /** Plists framed by length; lockdown and installation-proxy answers judged as the code does. */
    @Test
    public void plistMessagesFramedAndJudged() throws Exception {
        PlistParserParser parser = PlistParserParser.getInstance();
        byte[] first = parser.serializePlist(getValue("ProductType"));
        byte[] second = parser.serializePlist(getValue("ProductVersion"));
        // 4-byte big-endian length of the XML and its closing newline
        assertEquals(first.length - 4, ProtocolParser.readBigEndianInt(first, 0));
        assertEquals('\n', first[first.length - 1]);
        // of several messages in one buffer the last is kept; a message cut short gives nothing
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        assertEquals(getValue("ProductVersion"), parser.parsePlist(both));
        assertNull(parser.parsePlist(Arrays.copyOf(second, second.length - 8)));

        IPhone phone = new IPhone();
        BaseInstruction instruction = (BaseInstruction) new BaseInstruction.Builder().withContext(AppDriver.app()).createTcp().build();
        LockDown lockDown = new LockDown(instruction);
        lockDown.connect(new DeviceInfo(phone.plugIn(AppDriver.app())));
        // an answer carrying Error is refused: no service before a session
        assertThrows(SecurityException.class, () -> lockDown.startService("com.apple.afc", new MuxConnection.Builder().build()));
        // pairing waits for the user's Trust
        assertEquals(ReceiveType.PAIRING_FAILED, lockDown.pair());
        assertTrue(phone.trustDialogShowing());
        phone.tapTrust();
        assertEquals(ReceiveType.SUCCESS, lockDown.pair());
        assertEquals(ReceiveType.SUCCESS, lockDown.startSession());
        // the phone has no such service
        assertThrows(SecurityException.class, () -> lockDown.startService("com.apple.mobile.screenshotr", new MuxConnection.Builder().build()));
        // an app the lookup finds is not installed again, and nothing is uploaded
        NSDictionary installed = new NSDictionary();
        installed.put("CFBundleIdentifier", "com.example.sampleapp");
        phone.apps.put("com.example.sampleapp", installed);
        assertEquals(ReceiveType.ERROR, new IosInstaller(lockDown, instruction, "/nonexistent", "x.ipa").install(AppDriver.app(), null));
        assertNull(phone.file("PublicStaging/com.example.sampleapp"));
        phone.unplug(AppDriver.app());
    }

    /** The native link's start runs shell commands; one that prints much on both outputs returns with all of it. */
    @Test(timeout = 120000)
    public void shellCommandWithMuchOutputReturnsAllOfIt() {
        ShellUtil.CommandResult r = ShellUtil.runCommand("seq 1 200000; seq 1 200000 >&2", false);
        String all = IntStream.rangeClosed(1, 200000).mapToObj(Integer::toString).collect(Collectors.joining());
        assertEquals(0, r.exitCode);
        assertEquals(all.length(), r.output.length());
        assertTrue(r.output.endsWith("199999200000"));
        assertEquals(all.length(), r.errorOutput.length());
        assertTrue(r.errorOutput.endsWith("199999200000"));
    }

    private static NSDictionary getValue(String key) {
        NSDictionary request = new NSDictionary();
        request.put("Label", "LockDown");
        request.put("Request", "GetValue");
        request.put("Key", key);
        return request;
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
