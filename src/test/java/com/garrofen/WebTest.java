package com.garrofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrofen.common.SharedPreManager;
import com.garrofen.common.manager.UserSession;
import com.garrofen.constants.Config;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;
import com.garrofen.util.URLEncoderUtils;
import com.google.gson.JsonObject;
import com.king.zxing.CaptureActivity;
import com.xs.detectphone.GumaWebActivity;
import com.xs.detectphone.JsInteraction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubbox.InspectionBox;
import stubbox.UsbHost;
import stubserver.Orders;
import wendu.dsbridge.DWebView;

/**
 * The web containers as the order list opens them, and their JS bridges as a page calls
 * them: through DWebView's entry for calls from JavaScript (method name and JSON arguments) for the
 * DSBridge containers, through the object the WebView exposes as "android" for the Guma page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {
    private AppDriver driver;
    /** The order opened last from the order list. */
    private Orders.Order order;
    private final List<Activity> created = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        driver = new AppDriver();
        AppDriver.app().registerActivityLifecycleCallbacks(new ActivityCreated(created));
        // the user has allowed the camera before
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopApp() {
        System.clearProperty("camera.frame");
        driver.close();
    }

    /** A "tcb" order opens the H5 container; the page reads the app and drives it through "sfqt". */
    @Test
    public void tcbOrderOpensTheH5ContainerAndThePageGetsTheAppsAnswers() throws Exception {
        Activity web = openOrder("tcb");
        DWebView page = web.findViewById(R.id.webView);
        assertTrue(page.getUrl(), page.getUrl().startsWith(Config.getBangBaseUrl() + "/m/sfFixLogin?target=order&code="));
        assertEquals(View.GONE, web.findViewById(R.id.titleBar).getVisibility()); // transparencyBar=1

        JSONObject user = new JSONObject(answerTo(page, "sfqt.getUserInfo", "null"));
        assertEquals("10001", user.getString("employeeCode"));
        assertEquals("张工", user.getString("userName"));
        assertEquals(UserSession.getToken(), user.getString("token"));
        assertEquals("{\"code\":1,\"msg\":\"login is success\"}", answerTo(page, "sfqt.isLogin", "null"));
        assertEquals("android", new JSONObject(answerTo(page, "sfqt.getContextInfo", "null")).getString("systemType"));

        call(page, "sfqt.transparencyBar", "{\"transparencyBar\":\"0\"}");
        call(page, "sfqt.changeTitle", "{\"title\":\"回收订单\"}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.titleBar).getVisibility());
        assertEquals("回收订单", text(web, R.id.tv_title));

        call(page, "sfqt.copyText", "{\"text\":\"SN22\"}");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SN22", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        int logged = driver.server.track.operateLog.size();
        call(page, "sfqt.traceData", "{\"jobNum\":\"code=10001\",\"orderNo\":\"" + order.billNo + "\",\"eventId\":\"10012\"}");
        driver.settleUntil(() -> driver.server.track.operateLog.size() > logged, 15000);
        JsonObject traced = driver.server.track.operateLog.get(driver.server.track.operateLog.size() - 1);
        assertEquals("10012", traced.get("operateCode").getAsString());
        assertEquals("{\"billNo\":\"" + order.billNo + "\",\"workerNo\":\"10001\"}", traced.get("common").toString());

        Screens.cameraSees(Screens.qr("IMEI-356789"));
        answerLater(page, "sfqt.scan", "null");
        JSONObject scan = new JSONObject(lastAnswer(page));
        assertEquals(1, scan.getInt("code"));
        assertEquals("IMEI-356789", scan.getJSONObject("data").getString("content"));

        int opened = created.size();
        call(page, "sfqt.openNewPage", "{\"url\":\"" + Config.getBangBaseUrl() + "/m/next\",\"close\":\"1\"}");
        Activity next = opened(opened);
        assertTrue(web.isFinishing());
        DWebView nextPage = next.findViewById(R.id.webView);
        assertEquals(Config.getBangBaseUrl() + "/m/next", nextPage.getUrl());

        call(nextPage, "sfqt.navigationGuMa", "{\"code\":\"code=G22\",\"target\":\"order\",\"query\":\""
                + URLEncoderUtils.encode("{\"order_id\":\"" + order.billNo + "\"}") + "\"}");
        Activity guma = driver.settleUntil(() -> driver.top() instanceof GumaWebActivity, 15000);
        assertEquals(GumaWebActivity.class, guma.getClass());
        assertEquals("https://store.example/FxPickUp/LoginIn?other=&target=order&code=G22&query={\"order_id\":\"" + order.billNo + "\"}",
                ((WebView) guma.findViewById(com.xs.detectphone.R.id.guma_webview)).getUrl());
        call(nextPage, "sfqt.closeWeb", "\"1\"");
        assertTrue(next.isFinishing());
    }

    /**
     * An "OSD" order opens the older container; its bridge answers, links the iPhone through the
     * inspection box, and the scanned quality code goes back with the phone's details.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
    public void osdOrderOpensTheOlderContainerAndItsBridgeLinksTheIPhone() throws Exception {
        Activity web = openOrder("OSD");
        String orderId = order.billNo;
        DWebView page = web.findViewById(R.id.webView);
        assertEquals("sfqt.onPageShow", page.getHandlerCalls().get(0).method);

        JSONObject user = new JSONObject(new JSONObject(call(page, "sfqt.getUserInfo", "null")).getString("data"));
        assertEquals("10001", user.getString("employeeCode"));
        assertEquals(UserSession.getToken(), user.getString("token"));
        assertEquals("{ \"state\": true}", answerTo(page, "sfqt.isApp", "null"));
        call(page, "sfqt.configWebUI", "{\"title\":\"验机详情\"}");
        assertEquals("验机详情", text(web, R.id.titleText));

        call(page, "sfqt.notifyIOsOrder", "{\"orderId\":\"" + orderId + "\"}");
        InspectionBox box = new InspectionBox();
        box.plug();
        InspectionBox.IPhone phone = new InspectionBox.IPhone("iPhone13,2", "DX3FQ1ABCD34", "16.7.2");
        phone.trust();
        box.plugPhone(phone);
        File machineFile = new File(web.getFilesDir(), "data/" + orderId);
        driver.settleUntil(() -> machineFile.exists() && String.valueOf(lastHandlerCall(page, "sfqt.onLinkInstall")).contains("\\\"state\\\":5"), 30000);
        assertEquals("{\"state\":5}", new JSONArray(lastHandlerCall(page, "sfqt.onLinkInstall").args).getString(0));
        assertTrue(machineFile.exists());

        Screens.cameraSees(Screens.qr(phone.checkAppCode()));
        answerLater(page, "sfqt.appScanCode", "{\"orderId\":\"" + orderId + "\"}");
        driver.settleUntil(() -> !machineFile.exists(), 15000);
        JSONObject scan = new JSONObject(lastAnswer(page));
        assertEquals("qualityId=QCDX3FQ1ABCD34", scan.getString("content"));
        assertEquals("DX3FQ1ABCD34", new JSONObject(scan.getString("phoneInfo")).getJSONObject("DeviceInfo").getJSONObject("Basic").getString("SerialNumber"));
        assertEquals("QCDX3FQ1ABCD34", SharedPreManager.getStringOrDefault(AppDriver.app(), orderId));
        assertFalse(machineFile.exists());

        web.findViewById(R.id.back).performClick(); // stopBack=1: the page decides
        assertFalse(web.isFinishing());
        assertEquals("sfqt.onBackButton", page.getHandlerCalls().get(page.getHandlerCalls().size() - 1).method);
    }

    /** A "gm" order opens the Guma site; its "android" bridge scans and closes it. */
    @Test
    public void gmOrderOpensTheGumaSiteWhichScansThroughItsAndroidBridgeAndCloses() throws Exception {
        Activity guma = openOrder("gm");
        assertEquals(GumaWebActivity.class, guma.getClass());
        WebView site = guma.findViewById(com.xs.detectphone.R.id.guma_webview);
        assertEquals("https://store.example/FxPickUp/LoginIn?other=&target=order&code=" + loginCode("gm") + "&query="
                + URLEncoderUtils.encode("{\"order_id\":\"" + order.billNo + "\"}"), site.getUrl());
        shadowOf(site).getWebChromeClient().onProgressChanged(site, 100);
        assertEquals(View.VISIBLE, site.getVisibility());

        JsInteraction android = (JsInteraction) shadowOf(site).getJavascriptInterface("android");
        Screens.cameraSees(Screens.qr("356789012345678"));
        android.scan();
        driver.settleUntil(() -> created.stream().anyMatch(a -> a instanceof CaptureActivity && a.isFinishing()), 15000);
        returnResult(guma, created(CaptureActivity.class));
        assertEquals("javascript:getScan(\"356789012345678\")", shadowOf(site).getLastEvaluatedJavascript());

        android.finish();
        assertTrue(guma.isFinishing());
    }

    /** The Guma page asks for a photo; the camera saves it and answers OK with an empty intent: the page gets the photo. */
    @Test
    public void gumaPageGetsThePhotoWhenTheCameraAnswersWithAnEmptyIntent() throws Exception {
        Activity guma = openOrder("gm");
        WebView site = guma.findViewById(com.xs.detectphone.R.id.guma_webview);
        List<android.net.Uri[]> chosen = new ArrayList<>();
        assertTrue(shadowOf(site).getWebChromeClient().onShowFileChooser(site, chosen::add, images()));
        ShadowActivity.IntentForResult capture = shadowOf(guma).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        android.net.Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        shadowOf(guma).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertArrayEquals(new android.net.Uri[]{output}, chosen.get(0));
    }

    /** The URL's options set the container (a page opened by the order's page); the page's calls change them later. */
    @Test
    public void urlOptionsAndThePageSetTheTitleBarBackAndRefresh() throws Exception {
        DWebView first = openOrder("tcb").findViewById(R.id.webView);
        int opened = created.size();
        call(first, "sfqt.navigateWeb", "\"" + Config.getBangBaseUrl() + "/m/mine?title=%E6%88%91%E7%9A%84&showTitleBar=0&canBack=0&showRefresh=0\"");
        Activity web = opened(opened);
        DWebView page = web.findViewById(R.id.webView);
        View bar = web.findViewById(R.id.titleBar);
        assertEquals("我的", text(web, R.id.tv_title));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(((SwipeRefreshLayout) web.findViewById(R.id.swipeRefresh)).isEnabled());

        web.onBackPressed(); // canBack=0: the page is told
        assertFalse(web.isFinishing());
        assertEquals("onBack", page.getHandlerCalls().get(page.getHandlerCalls().size() - 1).method);

        call(page, "sfqt.showTitleBar", "{\"showTitleBar\":\"1\"}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        call(page, "sfqt.transparencyBar", "{\"transparencyBar\":\"1\",\"dark\":\"1\"}");
        assertEquals(View.GONE, bar.getVisibility());

        call(page, "sfqt.changeWebConfig", "{\"backStatus\":\"1\",\"refreshStatus\":\"1\"}");
        assertTrue(((SwipeRefreshLayout) web.findViewById(R.id.swipeRefresh)).isEnabled());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** What the page hands on: tel: to the dialer, downloads to the browser, the chooser and takePicture to the camera. */
    @Test
    public void telLinksDownloadsFileChooserAndPicturesGoThroughTheirApps() throws Exception {
        Activity web = openOrder("tcb");
        DWebView page = web.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:95338"));
        Intent dial = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95338", dial.getDataString());

        shadowOf(page).getDownloadListener().onDownloadStart("https://dl.example/tool.apk", "", "", "application/vnd.android.package-archive", 1L);
        assertEquals("https://dl.example/tool.apk", shadowOf(AppDriver.app()).getNextStartedActivity().getDataString());

        android.net.Uri[][] chosen = new android.net.Uri[1][];
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, images()));
        ShadowActivity.IntentForResult capture = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(web).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), chosen[0][0]);

        // takePicture: the system camera writes its photo where the app asked; the page gets it in base64
        call(page, "sfqt.takePicture", "null");
        capture = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(AppDriver.app()).getNextStartedActivity();
        android.net.Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(new File(web.getExternalFilesDir(null), output.getPath().replace("/external_files/", "")))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(web).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        JSONObject picture = new JSONObject(lastAnswer(page));
        assertEquals(1, picture.getInt("code"));
        String base64 = picture.getJSONObject("data").getString("base64Pic");
        assertTrue(base64.startsWith("data:image/png;base64,"));
        byte[] bytes = android.util.Base64.decode(base64.substring(base64.indexOf(',') + 1), android.util.Base64.DEFAULT);
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length) != null);
    }

    /** "sfqt" in the H5 container refuses the arguments its methods check. */
    @Test
    public void h5BridgeRefusesAnEmptyPhoneNumberAndAScanWithoutOrder() throws Exception {
        DWebView page = openOrder("tcb").findViewById(R.id.webView);
        call(page, "sfqt.callPhone", "\"\"");
        assertEquals("电话号码为空", OrderListTest.toast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        call(page, "sfqt.scanYanJiBaoCode", "{}");
        assertEquals("未获得订单号", OrderListTest.toast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertTrue(page.getCompletions().isEmpty());
    }

    /** "sfqt" in the older container refuses a scan or a USB link without an order id. */
    @Test
    public void olderBridgeRefusesAScanOrUsbLinkWithoutOrder() throws Exception {
        Activity web = openOrder("OSD");
        DWebView page = web.findViewById(R.id.webView);
        call(page, "sfqt.appScanCode", "{}");
        assertEquals("未获得订单号", OrderListTest.toast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        call(page, "sfqt.notifyIOsOrder", "{}");
        assertEquals("未查询到订单号", OrderListTest.toast());
        assertNull(lastHandlerCall(page, "sfqt.onLinkInstall"));
        assertNull(shadowOf(AppDriver.app()).getNextStartedService());
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Logs in, and on the orders tab taps the first order of the vendor to do, passing the phone
     * check with the customer's last four digits where the app asks for them; returns the screen
     * the order opens.
     */
    private Activity openOrder(String vendor) throws Exception {
        View tab = OrderListTest.tab(OrderListTest.ordersTab(driver), 0);
        List<Orders.Order> todo = driver.server.store.orders.find("10001", Orders.TYPE_TODO, "");
        int row = 0;
        while (!todo.get(row).vendorCode.equals(vendor)) {
            row++;
        }
        order = todo.get(row);
        int opened = created.size();
        OrderListTest.tapRow(tab, row, 0);
        Dialog check = ShadowDialog.getLatestDialog();
        if (check instanceof ConfirmOrderDetailDialog && check.isShowing()) {
            ((EditText) check.findViewById(R.id.edit_phone_end)).setText(order.customerPhone.substring(7));
            check.findViewById(R.id.button_confirm).performClick();
        }
        return opened(opened);
    }

    /** Lets the app run until it has opened a screen past the given count of opened ones; returns the top one. */
    private Activity opened(int count) {
        return driver.settleUntil(() -> created.size() > count, 15000);
    }

    /** The login code the server gave the worker for the vendor. */
    private String loginCode(String vendor) {
        for (Map.Entry<String, Orders.LoginCode> e : driver.server.store.orders.loginCodes.entrySet()) {
            if (e.getValue().vendorCode.equals(vendor)) {
                return e.getKey();
            }
        }
        throw new AssertionError("no login code for " + vendor);
    }

    /** The page calls a native method with a callback; returns the synchronous answer. */
    private static String call(DWebView page, String method, String dataJson) {
        String answer = page.call(method, "{\"data\":" + dataJson + ",\"_dscbstub\":\"cb" + method + "\"}");
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /** The page calls a native method and returns what it hands back to the page's callback. */
    private static String answerTo(DWebView page, String method, String dataJson) {
        call(page, method, dataJson);
        return lastAnswer(page);
    }

    /** As a page's call whose callback the app answers later: returns once it has answered. */
    private void answerLater(DWebView page, String method, String dataJson) {
        int answered = page.getCompletions().size();
        call(page, method, dataJson);
        driver.settleUntil(() -> page.getCompletions().stream().skip(answered).anyMatch(c -> c.complete), 15000);
    }

    private static String lastAnswer(DWebView page) {
        List<DWebView.Completion> answers = page.getCompletions();
        return String.valueOf(answers.get(answers.size() - 1).value);
    }

    private static DWebView.HandlerCall lastHandlerCall(DWebView page, String method) {
        DWebView.HandlerCall last = null;
        for (DWebView.HandlerCall call : page.getHandlerCalls()) {
            if (call.method.equals(method)) {
                last = call;
            }
        }
        return last;
    }

    /** The last screen of the class that the app opened. */
    private Activity created(Class<? extends Activity> cls) {
        for (int i = created.size() - 1; i >= 0; i--) {
            if (created.get(i).getClass() == cls) {
                return created.get(i);
            }
        }
        throw new AssertionError("no " + cls.getName() + " opened");
    }

    private static final class ActivityCreated implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> created;

        ActivityCreated(List<Activity> created) {
            this.created = created;
        }

        @Override public void onActivityCreated(Activity a, Bundle state) { created.add(a); }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    /** A screen started for a result has closed: its result goes back to the one that started it. */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static android.webkit.WebChromeClient.FileChooserParams images() {
        return new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }
}
