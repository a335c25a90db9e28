package com.garrofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draroren.library.device.DRARORENUtil;
import com.draroren.library.device.IHIDAction;
import com.draroren.library.event.DeviceStatusEvent;
import com.garrofen.activity.IOsDetectActivity;
import com.garrofen.activity.OrderActivity;
import com.garrofen.business.main.NewMainActivity;
import com.garrofen.common.SharedPreManager;
import com.garrofen.fragment.BreakConnectFragment;
import com.garrofen.fragment.ConnectedFragment;
import com.garrofen.fragment.ConnectingFragment;
import com.garrofen.fragment.InstalledFragment;
import com.garrofen.fragment.ScanTipFragment;
import com.garrofen.fragment.WaitConnectFragment;
import com.garrofen.qrcode.SfQRCodeActivity;
import com.garrofen.web.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import stubbox.InspectionBox;
import stubbox.UsbHost;
import wendu.dsbridge.DWebView;
import stubbox.UsbHost;
import stubserver.ApiServer;

/**
 * The iPhone check through the USB inspection box, with the stand-in box and iPhone behind
 * the USB host; then the framing and reassembly rules of the box link (DRARORENUtil).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
public class BoxTest {
    private static final String BILL_NO = "B202405010001";

    /** DRARORENUtil lives once per process, each test has a new Application: start each test without it. */
    @Before
    public void noLinkYet() {
        ReflectionHelpers.setStaticField(DRARORENUtil.class, "instance", null);
    }

    @After
    public void closeLink() {
        DRARORENUtil link = ReflectionHelpers.getStaticField(DRARORENUtil.class, "instance");
        if (link != null) {
            link.onDestroy();
        }
    }

    @Test
    public void iPhoneCheckThroughTheBox() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            byte[] ipa = new byte[250_000]; // the check app, sent to the box in three pages
            new Random(25).nextBytes(ipa);
            driver.server.store.devices.files.put("FXDeviceCheckTools-1.3.0.ipa", ipa);
            Activity main = driver.login("10001", "SF10001");
            assertEquals(NewMainActivity.class, main.getClass());
            int toastsBefore = toasts().size();
            // opened as the order's system choice opens it (ChoiceSystemActivity, iOS)
            main.startActivity(new Intent(main, IOsDetectActivity.class).putExtra(ScanTipFragment.BILL_NO_KEY, BILL_NO));
            Activity a = driver.settle(3000);
            assertEquals(IOsDetectActivity.class, a.getClass());
            List<Class<?>> pages = pagesShown((FragmentActivity) a);
            assertEquals("等待连接", text(a, R.id.text_installed));

            InspectionBox box = new InspectionBox();
            box.plug();
            InspectionBox.IPhone phone = new InspectionBox.IPhone("iPhone14,2", "F2LXK0ABCD12", "17.4.1");
            box.plugPhone(phone);
            driver.settleUntil(() -> pages.size() >= 2, 15000);
            box.unplugPhone();
            driver.settleUntil(() -> pages.size() >= 3, 15000);
            assertEquals("连接已断开，请重新连接", text(a, R.id.text_installed));
            box.plugPhone(phone);
            driver.settleUntil(() -> pages.size() >= 4, 15000);
            phone.trust();
            driver.settleUntil(() -> pages.size() >= 6 && toasts().contains("安装完成"), 30000);
            assertEquals(Arrays.asList(WaitConnectFragment.class, ConnectingFragment.class, BreakConnectFragment.class,
                    ConnectingFragment.class, ConnectedFragment.class, InstalledFragment.class), pages);
            assertEquals("已安装", text(a, R.id.text_installed));
            assertEquals(Arrays.asList("开始验机", "下载苹果验机app成功", "安装完成"), toasts().subList(toastsBefore, toasts().size()));
            assertArrayEquals(ipa, box.application);
            assertEquals(Arrays.asList(md5(ipa)), phone.installed);

            // the check app shows its quality code; the worker scans it
            Screens.cameraSees(Screens.qr(phone.checkAppCode()));
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            a.findViewById(R.id.view_scan).performClick();
            Intent order = nextActivityAfterSync();
            assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
            assertEquals(BILL_NO, order.getStringExtra("order_id"));
            String synced = driver.server.store.devices.valuations.get("QCF2LXK0ABCD12");
            assertNotNull(synced);
            assertTrue(synced, synced.contains(phone.udid) && synced.contains("iPhone14,2"));
        }
    }

    /**
     * Without the cable the worker scans the check app's code, then leaves the screen before the
     * sync answers: the answer still marks the order as scanned and opens it, with no crash.
     */
    @Test
    public void syncAnsweredAfterTheScreenIsLeftStillOpensTheOrder() throws Exception {
        ReflectionHelpers.setStaticField(SharedPreManager.class, "prefs", null);
        try (AppDriver driver = new AppDriver()) {
            CountDownLatch asked = new CountDownLatch(1);
            CountDownLatch answer = new CountDownLatch(1);
            String path = "api/front/recycle/anonymous/client/updateValuateResult";
            ApiServer.Handler sync = driver.server.handler(path);
            driver.server.openRoute(path, c -> {
                asked.countDown();
                try {
                    answer.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
                return sync.handle(c);
            });
            Activity main = driver.login("10001", "SF10001");
            main.startActivity(new Intent(main, IOsDetectActivity.class).putExtra(ScanTipFragment.BILL_NO_KEY, BILL_NO));
            Activity a = driver.settleUntil(() -> driver.top() instanceof IOsDetectActivity
                    && driver.top().findViewById(R.id.text_forget_line).isShown(), 15000);
            a.findViewById(R.id.text_forget_line).performClick();
            driver.settleUntil(() -> a.findViewById(R.id.button_scan) != null, 15000);
            Screens.cameraSees(Screens.qr("qualityId=QCF2LXK0ABCD12"));
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            a.findViewById(R.id.button_scan).performClick();
            driver.settleUntil(() -> asked.getCount() == 0 && driver.top() == a, 15000);
            assertEquals(0, asked.getCount());

            a.finish();
            driver.settleUntil(a::isDestroyed, 15000);
            assertTrue(a.isDestroyed());
            answer.countDown();
            Intent order = nextActivityAfterSync();
            assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
            assertEquals(BILL_NO, order.getStringExtra("order_id"));
            assertEquals(OrderActivity.AFTER_SCAN, SharedPreManager.getStatus(AppDriver.app(), BILL_NO));
        }
    }

    /** The older web container: its page starts the same box flow and hears each state of it. */
    @Test
    public void webContainerFollowsTheBox() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity a = driver.open(new Intent(AppDriver.app(), WebActivity.class)
                    .putExtra("loadUrl", driver.server.url() + "/h5/order?orderId=" + BILL_NO));
            DWebView page = a.findViewById(R.id.webView);
            page.call("sfqt.notifyIOsOrder", "{\"data\":{\"orderId\":\"" + BILL_NO + "\"}}");
            InspectionBox box = new InspectionBox();
            box.plug();
            InspectionBox.IPhone phone = new InspectionBox.IPhone("iPhone13,2", "DX3FQ1ABCD34", "16.7.2");
            phone.trust();
            box.plugPhone(phone);
            driver.settleUntil(() -> phone.installed.size() == 1
                    && page.getHandlerCalls().stream().anyMatch(c -> c.args.contains("\\\"state\\\":5")), 30000);

            List<String> states = new ArrayList<>();
            for (DWebView.HandlerCall call : page.getHandlerCalls()) {
                if (call.method.equals("sfqt.onLinkInstall")) {
                    states.add(new JSONArray(call.args).getString(0));
                }
            }
            // waiting, connected, verified, installed
            assertEquals(Arrays.asList("{\"state\":1}", "{\"state\":3}", "{\"state\":4}", "{\"state\":5}"), states);
            assertEquals(1, phone.installed.size());
        }
    }

    /** A request goes out framed and in 512-byte pieces; the box reads it whole. */
    @Test
    public void writeFramesTheRequestAndSplitsIt() throws Exception {
        InspectionBox box = new InspectionBox();
        box.plug();
        DRARORENUtil link = openLink(new Received());
        byte[] json = ("{\"TYPE\":\"DeviceVerifyRequest\",\"INFO\":\"" + "x".repeat(1260) + "\"}").getBytes(StandardCharsets.UTF_8);
        assertEquals(1300, json.length);

        link._write_draroren(json);

        List<Integer> sizes = new ArrayList<>();
        for (byte[] piece : box.written) {
            sizes.add(piece.length);
        }
        assertEquals(Arrays.asList(512, 512, 290), sizes);
        byte[] frame = new byte[1314];
        int at = 0;
        for (byte[] piece : box.written) {
            System.arraycopy(piece, 0, frame, at, piece.length);
            at += piece.length;
        }
        assertEquals("SHALOU", new String(frame, 0, 6, StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[]{0x14, 0x05, 0, 0}, Arrays.copyOfRange(frame, 6, 10));
        CRC32 crc = new CRC32();
        crc.update(json);
        long sum = crc.getValue();
        assertArrayEquals(new byte[]{(byte) sum, (byte) (sum >> 8), (byte) (sum >> 16), (byte) (sum >> 24)},
                Arrays.copyOfRange(frame, 1310, 1314));
        assertEquals(Arrays.asList(new String(json, StandardCharsets.UTF_8)), box.requests);
    }

    /**
     * The packets between SHALOU_START and SHALOU_END (either case) make one message; packets
     * before a start are dropped; a start drops what an unfinished message had.
     */
    @Test
    public void readJoinsThePacketsBetweenStartAndEnd() throws Exception {
        InspectionBox box = new InspectionBox();
        box.plug();
        Received received = new Received();
        openLink(received);

        box.sendPackets(bytes("stray"), bytes("SHALOU_START"), bytes("{\"TYPE\":\"Device"), bytes("AppendResponse\"}"),
                bytes("shalou_end"), bytes("SHALOU_START"), bytes("{\"half\""), bytes("SHALOU_START"),
                bytes("{\"TYPE\":\"DeviceRemoveResponse\"}"), bytes("SHALOU_END"));
        waitFor(received.messages, 2);

        assertEquals(Arrays.asList("{\"TYPE\":\"DeviceAppendResponse\"}", "{\"TYPE\":\"DeviceRemoveResponse\"}"),
                received.messages);
    }

    /** With the box gone, a write fails with -0x400 and reports the box disconnected. */
    @Test
    public void writeWithoutTheBoxReportsDisconnected() throws Exception {
        InspectionBox box = new InspectionBox();
        box.plug();
        Received received = new Received();
        DRARORENUtil link = openLink(received);
        box.unplug();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().removeStickyEvent(DeviceStatusEvent.DeviceDisconnectedEvent.class);

        assertEquals(-0x400, link._write_draroren(bytes("{\"TYPE\":\"DeviceVerifyRequest\"}")));
        assertTrue(box.written.isEmpty());
        assertNotNull(EventBus.getDefault().getStickyEvent(DeviceStatusEvent.DeviceDisconnectedEvent.class));
        assertEquals(Arrays.asList("disconnected"), received.states);
    }

    /** A box that has stalled: each transfer fails, and the write gives up with that error. */
    @Test
    public void writeToAStalledBoxGivesUp() throws Exception {
        InspectionBox box = new InspectionBox();
        box.plug();
        DRARORENUtil link = openLink(new Received());
        UsbHost.plug(box.device, new UsbHost.Peer() {
            @Override
            public int fromHost(byte[] data, int offset, int length) {
                return -1;
            }

            @Override
            public int toHost(byte[] buffer, int offset, int length, int timeoutMillis) {
                return box.toHost(buffer, offset, length, timeoutMillis);
            }
        });
        ExecutorService writer = Executors.newSingleThreadExecutor();
        try {
            Future<Integer> sent = writer.submit(() -> link._write_draroren(bytes("{\"TYPE\":\"DeviceVerifyRequest\"}")));
            assertEquals(-1, (int) sent.get(10, TimeUnit.SECONDS));
        } finally {
            writer.shutdownNow();
        }
    }

    /** The link as USBService starts it; the permission answer opens the box. */
    private static DRARORENUtil openLink(IHIDAction action) {
        DRARORENUtil.initDRAROREN(AppDriver.app(), action);
        shadowOf(Looper.getMainLooper()).idle();
        return DRARORENUtil.getInstance();
    }

    private static final class Received implements IHIDAction {
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<String> states = new CopyOnWriteArrayList<>();

        @Override
        public void HIDAttached(UsbDevice device) {
        }

        @Override
        public void HIDConnected(UsbDevice device) {
        }

        @Override
        public void HIDDisConnected(UsbDevice device) {
            states.add("disconnected");
        }

        @Override
        public void HIDDetached(UsbDevice device) {
            states.add("detached");
        }

        @Override
        public void HIDTransfer(String content) {
            messages.add(content);
        }
    }

    /** The pages the screen shows, in order. */
    private static List<Class<?>> pagesShown(FragmentActivity a) {
        List<Class<?>> pages = new CopyOnWriteArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container) {
                pages.add(f.getClass());
            }
        }
        a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f.getId() == R.id.container) {
                    pages.add(f.getClass());
                }
            }
        }, false);
        return pages;
    }

    /**
     * Lets the scanner run and waits for the sync answer, which opens the order; returns the
     * order's intent. (The order screen is not started: its layout comes with the order area.)
     */
    private static Intent nextActivityAfterSync() {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(SfQRCodeActivity.class.getName())) {
                Robolectric.buildActivity(SfQRCodeActivity.class, next).setup();
            } else if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            sleep(20);
        }
        throw new AssertionError("the order was not opened after the sync");
    }

    private static String text(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the toasts shown (blankj's ToastUtils shows them in its own view). */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast t : shadowOf(AppDriver.app()).getShownToasts()) {
            texts.add(((TextView) t.getView().findViewById(android.R.id.message)).getText().toString());
        }
        return texts;
    }

    private static void waitFor(List<?> list, int size) {
        long end = System.currentTimeMillis() + 15000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            sleep(20);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
