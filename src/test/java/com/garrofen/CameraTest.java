package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import com.garrofen.business.web.CommonJsBridge;
import com.garrofen.business.web.WebViewActivity;
import com.garrofen.common.SharedPreManager;
import com.garrofen.qrcode.SfQRCodeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.obvomex.camera.CameraActivity;
import wendu.dsbridge.CompletionHandler;

/**
 * The shadow camera and the QR scanner, started as the JS bridge "sfqt" (CommonJsBridge) starts
 * them when a page calls it; the stand-in camera sees the image file of the setting camera.frame.
 * No page runs here, so the bridge is made as WebViewFragment makes it for its screen
 * (WebViewActivity, which a "tcb" order opens, see WebTest): for that activity, before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    private static final int FRAME_COLOUR = 0xFF2E7D32;
    private AppDriver driver;
    private CommonJsBridge bridge;
    private final Answers page = new Answers();

    @Before
    public void startApp() throws Exception {
        driver = new AppDriver();
        driver.open(AppDriver.launcherIntent());
        bridge = CommonJsBridge.create(Robolectric.buildActivity(WebViewActivity.class).get());
    }

    @After
    public void stopApp() {
        System.clearProperty("camera.frame");
        driver.close();
    }

    @Test
    public void shadowCameraPhotoGoesBackToThePage() throws Exception {
        Screens.cameraSees(Screens.solid(600, 800, FRAME_COLOUR));
        String shadow = "{\"top_width\":600,\"bottom_width\":900,\"height\":900,\"title\":\"机身屏幕\"}";
        bridge.awakenObvoMexCamera(new JSONObject().put("config", shadow).toString(), page);
        OrderDetailTest.allowCameraWhenAsked();
        Activity camera = driver.settleUntil(() -> driver.top() instanceof CameraActivity
                && Screens.capture(driver.top()).getPixel(45, 340) == FRAME_COLOUR, 15000);
        assertEquals(CameraActivity.class, camera.getClass());
        assertEquals("机身屏幕", text(camera, cn.obvomex.camera.R.id.tv_take_tips));
        // the trapezoid of the JSON (wider at the bottom) shows the frame; around it is dimmed
        Bitmap screen = Screens.capture(camera);
        assertEquals(FRAME_COLOUR, screen.getPixel(45, 340));
        assertTrue(Color.green(screen.getPixel(45, 115)) < Color.green(FRAME_COLOUR) * 3 / 4);

        camera.findViewById(cn.obvomex.camera.R.id.iv_take).performClick();
        View done = camera.findViewById(cn.obvomex.camera.R.id.tv_upload);
        driver.settleUntil(() -> done.getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        driver.settleUntil(() -> camera.isFinishing() && !page.answers.isEmpty(), 15000);

        assertTrue(camera.isFinishing());
        JSONObject answer = page.only();
        assertEquals(1, answer.getInt("code"));
        String data = answer.getString("imgBase64");
        byte[] jpeg = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(600, photo.getWidth());
        assertEquals(800, photo.getHeight());
        assertTrue(Math.abs(Color.green(photo.getPixel(300, 400)) - Color.green(FRAME_COLOUR)) < 8);
    }

    @Test
    public void cancelledCameraHandsBackNoPicture() throws Exception {
        Screens.cameraSees(Screens.solid(600, 800, FRAME_COLOUR));
        bridge.awakenObvoMexCamera("{\"config\":\"config\"}", page);
        OrderDetailTest.allowCameraWhenAsked();
        Activity camera = driver.settleUntil(() -> driver.top() instanceof CameraActivity, 15000);
        back(camera);
        driver.settleUntil(() -> !page.answers.isEmpty(), 15000);

        JSONObject answer = page.only();
        assertEquals(0, answer.getInt("code"));
        assertEquals("not found picture", answer.getString("msg"));
    }

    @Test
    public void scannedQualityCodeIsKeptForTheOrderAndGoesBackToThePage() throws Exception {
        Screens.cameraSees(Screens.qr("qualityId=Q20240001"));
        bridge.scanYanJiBaoCode("{\"scanContent\":\"BN1001\"}", page);
        OrderDetailTest.allowCameraWhenAsked();
        driver.settleUntil(() -> !page.answers.isEmpty() && !(driver.top() instanceof SfQRCodeActivity), 15000);

        assertNotEquals(SfQRCodeActivity.class, driver.top().getClass());
        assertEquals("qualityId=Q20240001", page.only().getString("content"));
        assertEquals("Q20240001", SharedPreManager.getStringOrDefault(AppDriver.app(), "BN1001"));
    }

    @Test
    public void frameWithoutCodeKeepsScanningUntilACodeIsSeen() throws Exception {
        Screens.cameraSees(Screens.solid(400, 400, Color.WHITE));
        bridge.scan("{}", page);
        OrderDetailTest.allowCameraWhenAsked();
        driver.settleUntil(() -> driver.top() instanceof SfQRCodeActivity, 15000);
        Activity scanner = driver.settle(1000); // white frames for a while: no answer
        assertEquals(SfQRCodeActivity.class, scanner.getClass());
        assertTrue(page.answers.isEmpty());

        Screens.cameraSees(Screens.qr("SN-778899"));
        driver.settleUntil(() -> scanner.isFinishing() && !page.answers.isEmpty(), 15000);
        assertTrue(scanner.isFinishing());
        JSONObject answer = page.only();
        assertEquals(1, answer.getInt("code"));
        assertEquals("SN-778899", answer.getJSONObject("data").getString("content"));
    }

    @Test
    public void codeThePageDoesNotAcceptGetsItsMessage() throws Exception {
        Screens.cameraSees(Screens.qr("https://example.org/not-a-quality-code"));
        bridge.scanYanJiBaoCode("{\"scanContent\":\"BN1002\"}", page);
        OrderDetailTest.allowCameraWhenAsked();
        driver.settleUntil(() -> "格式错误".equals(latestToast()), 15000);

        assertEquals("格式错误", latestToast());
        assertTrue(page.answers.isEmpty());
        assertEquals("recovery", SharedPreManager.getStringOrDefault(AppDriver.app(), "BN1002"));
    }

    /**
     * The user taps the screen's back arrow, whose handler calls onBackPressed(). On a device that
     * ends in the activity's finish() (finishAfterTransition); Robolectric's ShadowActivity
     * .onBackPressed marks the activity finished without calling it, so that last step is run here.
     */
    private static void back(Activity activity) {
        activity.findViewById(cn.obvomex.camera.R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        activity.finishAfterTransition();
    }

    /** The text of the last toast (blankj's ToastUtils shows it in its own view). */
    private static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : String.valueOf(((android.widget.TextView) toast.getView().findViewById(android.R.id.message)).getText());
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** What the page is answered through the bridge's CompletionHandler. */
    private static final class Answers implements CompletionHandler<String> {
        final List<String> answers = new ArrayList<>();

        @Override
        public void complete(String retValue) {
            answers.add(retValue);
        }

        @Override
        public void complete() {
            answers.add(null);
        }

        @Override
        public void setProgressData(String value) {
        }

        JSONObject only() throws Exception {
            assertEquals(answers.toString(), 1, answers.size());
            return new JSONObject(answers.get(0));
        }
    }
}
