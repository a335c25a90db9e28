package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;

import com.garrofen.business.web.CommonJsBridge;
import com.garrofen.business.web.WebViewActivity;

import cn.prilero.limd.detect.WebSocketServerHolder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import stubbox.UsbHost;

/**
 * LIMD (the H5 page drives trust, IPA update and install and gets an access key over the local
 * WebSocket server), against the native stand-in (stubs/native/limd.c) and its iPhone, plugged into
 * the phone's USB host (UsbHost). The native Apple-USB link runs from an order in OrderV2Test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbHost.Manager.class})
public class LimdTest {
    /** The stand-in iPhone behind the LIMD library (stubs/native/limd.c): its USB serial number. */
    private static final String IPHONE_SERIAL = "00008101000A1B2C3D4E5F60";
    /** The native stand-ins do the phone's USB traffic themselves: nothing crosses Java's bulk transfers. */
    private static final UsbHost.Peer NATIVE_LINK = new UsbHost.Peer() {
        @Override
        public int fromHost(byte[] data, int offset, int length) {
            return -1;
        }

        @Override
        public int toHost(byte[] buffer, int offset, int length, int timeoutMillis) {
            return -1;
        }
    };

    @Test
    public void pageDrivesDetectProcessToAccessKey() throws Exception {
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        try (AppDriver driver = new AppDriver()) {
            driver.login("10001", "SF10001");
            // The H5 page (the bang vendor's, which a "tcb" order opens in WebViewActivity, see
            // WebTest) registers through the JS bridge; no page runs here, so the bridge is made as
            // WebViewFragment makes it.
            CommonJsBridge page = CommonJsBridge.create(Robolectric.buildActivity(WebViewActivity.class).get());
            page.registerObvoMexUSBReceiver(null, null);
            driver.settle(300);

            try (PageSocket ws = PageSocket.open()) {
                ws.send("{\"event\":\"getSdkConfig\"}");
                assertEquals(1, ws.next("sdk_config").getInt("version"));

                UsbDevice iphone = iphone();
                UsbHost.plug(iphone, NATIVE_LINK);
                ws.next("connect");

                ws.send("{\"event\":\"startDetectProcess\",\"data\":{\"step\":0,\"remote_message\":{\"order_id\":\"SO1\"}}}");
                ws.awaitState("trust", 2);      // trusted
                ws.awaitState("update", 2);     // IPA downloaded
                ws.awaitState("install", 5);    // installed
                String key = ws.next("complete").getString("access_key");
                assertTrue(key, key.matches("[0-9a-f]{32}"));

                // Unplugged: the page hears it, then leaves.
                UsbHost.unplug(iphone);
                ws.next("disconnect");
            }
            page.unRegisterObvoMexUSBReceiver(null, null);
            driver.settle(200);
        }
    }

    /** The page reconnects (a reload): the server closes the old socket and answers the new one. */
    @Test
    public void reconnectedPageIsStillAnswered() throws Exception {
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        try (AppDriver driver = new AppDriver()) {
            driver.login("10001", "SF10001");
            CommonJsBridge page = CommonJsBridge.create(Robolectric.buildActivity(WebViewActivity.class).get());
            page.registerObvoMexUSBReceiver(null, null);
            driver.settleUntil(() -> WebSocketServerHolder.INSTANCE.getServer() != null, 5000);

            try (PageSocket old = PageSocket.open(); PageSocket ws = PageSocket.open()) {
                driver.settleUntil(old::isClosed, 10000);
                assertTrue(old.isClosed());
                ws.send("{\"event\":\"getSdkConfig\"}");
                assertEquals(1, ws.next("sdk_config").getInt("version"));
            }
            page.unRegisterObvoMexUSBReceiver(null, null);
            driver.settle(200);
        }
    }

    private static UsbDevice iphone() {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x05ac, 0x12a8, 0, 0, 0, "Apple Inc.", "iPhone", "1.0",
                new UsbConfiguration[0], IPHONE_SERIAL, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return IPHONE_SERIAL;
                    }
                });
    }

    /**
     * The H5 page's WebSocket client on this machine: wss://localhost:33520, certificate accepted as
     * the app's WebView accepts it for localhost, a heartbeat every second, events queued in order.
     */
    private static final class PageSocket extends WebSocketClient implements AutoCloseable {
        private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        private final Thread heartbeat = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(1000);
                    if (isOpen()) {
                        send("{\"event\":\"heartbeat\"}");
                    }
                }
            } catch (InterruptedException ignored) {
                // closed
            }
        });

        private PageSocket() {
            super(URI.create("wss://localhost:33520"));
        }

        static PageSocket open() throws Exception {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            // The server thread starts with register(); it may still be binding.
            for (int attempt = 0; ; attempt++) {
                PageSocket s = new PageSocket();
                s.setSocketFactory(ssl.getSocketFactory());
                if (s.connectBlocking(5, TimeUnit.SECONDS)) {
                    s.heartbeat.start();
                    return s;
                }
                if (attempt == 20) {
                    throw new AssertionError("no WebSocket server on localhost:33520");
                }
                Thread.sleep(250);
            }
        }

        /** The data of the next event of this name, skipping others; fails on an error event. */
        JSONObject next(String name) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                JSONObject e = events.poll(50, TimeUnit.MILLISECONDS);
                if (e == null) {
                    continue;
                }
                String event = e.getString("event");
                if (event.equals("error") && !name.equals("error")) {
                    throw new AssertionError("server sent " + e);
                }
                if (event.equals(name)) {
                    return e.getJSONObject("data");
                }
            }
            throw new AssertionError("no " + name + " event");
        }

        /** Waits for the event of this name carrying the given state (failing with the states seen). */
        void awaitState(String name, int wanted) throws Exception {
            List<Integer> seen = new ArrayList<>();
            try {
                int state;
                while ((state = next(name).getInt("state")) != wanted) {
                    seen.add(state);
                }
            } catch (AssertionError e) {
                throw new AssertionError(name + " never reached state " + wanted + "; states seen: " + seen, e);
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                events.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(message, e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            heartbeat.interrupt();
        }

        @Override
        public void onError(Exception ex) {
            // a refused connection while the server still binds; open() tries again
        }
    }
}
