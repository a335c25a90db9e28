package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.garrofen.activity.OrderActivity;
import com.garrofen.activity.PrePhonePicActivity;
import com.garrofen.activity.ResetSystemSettingActivity;
import com.garrofen.activity.ResetSystemSettingV2Activity;
import com.garrofen.activity.TradeInPayActivity;
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.common.SharedPreManager;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;


import com.garrofen.bean.event.OrderRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.obvomex.camera.CameraActivity;

import stubserver.DetailApi;
import stubserver.Orders;

/**
 * Native order detail, inspection photos, trade-in payment, factory-reset guide and picture
 * preview: an order of the seed worker opened from the orders tab as a user does, and
 * walked through its statuses against the API-server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailTest {
    private static final String WORKER = "10001";

    /** A customer's new order for the seed worker, of the vendor whose orders open the native detail. */
    private static Orders.Order newOrder(AppDriver driver, int status, boolean tradeIn, String fixType) {
        Orders.Order o = driver.server.store.orders.add(driver.server.store.workers.get(WORKER), "SSH", status, tradeIn,
                LocalDateTime.now().withNano(0));
        o.fixType = fixType;
        o.businessType = 0;
        o.confirmBuy = false;
        return o;
    }

    /** Logged in, the orders tab shows the order at the top of "all"; a tap (and the phone check) opens it. */
    private static OrderActivity openFromList(AppDriver driver, Orders.Order o) throws Exception {
        OrderListV2Fragment orders = OrderListTest.ordersTab(driver);
        View page = OrderListTest.tab(orders, 2);
        assertEquals(o.billNo, OrderListTest.shownOrderNo(page, 0));
        OrderListTest.tapRow(page, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof ConfirmOrderDetailDialog && d.isShowing()) {
            ((EditText) d.findViewById(R.id.edit_phone_end)).setText(o.customerPhone.substring(7));
            d.findViewById(R.id.button_confirm).performClick();
        }
        Activity a = driver.settleUntil(() -> loaded(driver), 15000);
        assertTrue(String.valueOf(a), a instanceof OrderActivity);
        return (OrderActivity) a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the view of this id is a text that starts with s (for waits; false while there is none). */
    static boolean says(Activity a, int id, String s) {
        View v = a == null ? null : a.findViewById(id);
        return v instanceof TextView && ((TextView) v).getText().toString().startsWith(s);
    }

    /** Whether the detail is on top and shows the server's answer (each load writes the IMEI row). */
    static boolean loaded(AppDriver driver) {
        return driver.top() instanceof OrderActivity && says(driver.top(), R.id.text_imei, "IMEI");
    }

    /** Whether a dialog with a view of this id is on screen. */
    static boolean dialogWith(int viewId) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(viewId) != null);
    }

    static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The dialog on screen that has a view of this id (the loading dialog comes and goes over it). */
    static Dialog showing(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog on screen with " + viewId);
    }

    static boolean shown(Activity a, int id) {
        return shown(a.findViewById(id));
    }

    /** The user allows the camera when the app first asks (blankj's permission screen, then the system's). */
    static void allowCameraWhenAsked() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("the app asks for the camera", ask);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ask.getComponent().getClassName());
        Activity asking = Robolectric.buildActivity(cls, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        shadowOf(AppDriver.app()).getNextStartedActivity(); // the system's permission dialog
        shadowOf(AppDriver.app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** The stand-in camera sees a picture of this colour. */
    static void cameraSees(int colour) throws Exception {
        Screens.cameraSees(Screens.solid(300, 400, colour));
    }

    /** The colour in the middle of a photo slot's thumbnail, as drawn. */
    static int thumbColour(RecyclerView slots, int position) {
        View v = slots.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_content);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** On the shadow camera's screen: take the picture and hand it back. */
    static void shoot(AppDriver driver) {
        Activity camera = driver.settleUntil(() -> driver.top() instanceof CameraActivity, 15000);
        assertEquals(CameraActivity.class, camera.getClass());
        camera.findViewById(cn.obvomex.camera.R.id.iv_take).performClick();
        View done = camera.findViewById(cn.obvomex.camera.R.id.tv_upload);
        driver.settleUntil(() -> done.getVisibility() == View.VISIBLE, 15000);
        ShadowToast.reset();
        done.performClick();
        // the photo goes up to the server: the screen tells how that went
        driver.settleUntil(() -> camera.isFinishing() && String.valueOf(OrderListTest.toast()).startsWith("上传"), 15000);
        assertTrue(camera.isFinishing());
        driver.settle(600); // past the app's 500 ms guard against double taps
    }

    /**
     * From the order's detail: start the inspection, pick "can't be checked", take the required
     * photos with the shadow camera, tick "can't boot" for the rest and commit; back on the detail.
     */
    static void photosCommitted(AppDriver driver, OrderActivity detail, boolean firstCamera) throws Exception {
        Activity photos = photosScreen(driver, detail);
        RecyclerView slots = photos.findViewById(R.id.recyclerView_bitmap);
        cameraSees(Color.rgb(40, 120, 200));
        for (int i = 0; i < 4; i++) { // the required slots come first
            slots.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.view_take_trigger).performClick();
            if (i == 0 && firstCamera) {
                allowCameraWhenAsked();
            }
            shoot(driver);
        }
        ((CheckBox) photos.findViewById(R.id.check_cant_boot)).setChecked(true);
        photos.findViewById(R.id.button_post).performClick();
        assertEquals(detail, driver.settleUntil(() -> photos.isFinishing() && says(detail, R.id.text_status, "未估价"), 15000));
    }

    /** From the detail: start the inspection and pick "can't be checked"; returns the photos' screen once it shows its slots. */
    static Activity photosScreen(AppDriver driver, OrderActivity detail) {
        detail.findViewById(R.id.button_inspection_machine).performClick();
        driver.settleUntil(() -> driver.top() != detail, 15000).findViewById(R.id.view_exception).performClick();
        return driver.settleUntil(() -> driver.top() != detail && rows(driver.top(), R.id.recyclerView_bitmap) > 0, 15000);
    }

    /** The rows of the list of this id; 0 while it has none or no adapter. */
    static int rows(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? ((RecyclerView) v).getAdapter().getItemCount() : 0;
    }

    /** Waits until the confirm button of a TitleTipDialog has counted down, then taps it. */
    static void confirmWhenCounted(AppDriver driver, Dialog dialog) {
        Button confirm = dialog.findViewById(R.id.button_confirm);
        assertFalse(confirm.isEnabled());
        driver.settleUntil(confirm::isEnabled, 30000);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    /** The customer's phone opens a URL (the pay page of a QR code). */
    static String visit(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * The app keeps its "user" preferences in a static field; the tests of this class share a JVM
     * and the seed gives each test's new order the same number, so each test starts with none.
     */
    @Before
    public void freshPreferences() throws Exception {
        java.lang.reflect.Field prefs = SharedPreManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @After
    public void noFrame() {
        System.clearProperty("camera.frame");
    }

    @Test
    public void detailShowsTheOrderCopiesDialsAndCancels() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            OrderActivity detail = openFromList(driver, o);
            Screens.save(Screens.capture(detail), "OrderDetail-wait-come.png");
            assertEquals("待来店", text(detail, R.id.text_status));
            assertEquals(o.customerPhone, text(detail, R.id.text_user_phone));
            assertEquals(o.billNo, text(detail, R.id.text_order_num));

            detail.findViewById(R.id.text_order_copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(o.billNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            detail.findViewById(R.id.text_assist_operator_phone).performClick();
            driver.settle(300);
            Intent dial = driver.startedElsewhere.get(driver.startedElsewhere.size() - 1);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + o.auxiliaryOperatorPhone, dial.getDataString());

            detail.findViewById(R.id.button_not_sold).performClick();
            Dialog notSold = ShadowDialog.getLatestDialog();
            notSold.findViewById(R.id.button_confirm).performClick();
            driver.settleUntil(() -> says(detail, R.id.text_status, "已取消"), 15000);
            assertEquals(Orders.CANCEL, o.statusId);
            assertEquals("已取消", text(detail, R.id.text_status));
            assertFalse(shown(detail, R.id.group_operator));
        }
    }

    @Test
    public void inspectionPhotosAreTakenUploadedAndCommittedForReview() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            OrderActivity detail = openFromList(driver, o);
            Activity photos = photosScreen(driver, detail);
            Screens.save(Screens.capture(photos), "PostPhoneBitmap.png");
            RecyclerView slots = photos.findViewById(R.id.recyclerView_bitmap);
            int count = slots.getAdapter().getItemCount();
            assertTrue(count >= 8);

            // nothing taken: the commit is refused before it reaches the server
            photos.findViewById(R.id.button_post).performClick();
            driver.settle(500);
            assertTrue(OrderListTest.toast(), OrderListTest.toast().startsWith("请重新拍摄第1张,第2张"));
            assertEquals(Orders.WAIT_COME, o.statusId);

            cameraSees(Color.rgb(40, 120, 200));
            for (int i = 0; i < 4; i++) { // the required slots come first
                slots.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.view_take_trigger).performClick();
                if (i == 0) {
                    allowCameraWhenAsked();
                }
                shoot(driver);
            }
            // the thumbnail shows the photo taken (the camera saw blue), not the grey placeholder
            BooleanSupplier thumbShowsPhoto = () -> Math.abs(Color.red(thumbColour(slots, 0)) - 40)
                    + Math.abs(Color.blue(thumbColour(slots, 0)) - 200) < 16;
            driver.settleUntil(thumbShowsPhoto, 20000);
            assertTrue(thumbShowsPhoto.getAsBoolean());
            Screens.save(Screens.capture(photos), "PostPhoneBitmap-taken.png");

            // the first photo beside its sample in the preview; back closes it
            slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_content).performClick();
            driver.settle(800);
            ViewPager2 preview = photos.findViewById(R.id.viewpage_preview);
            assertTrue(shown(preview));
            assertEquals(2, preview.getAdapter().getItemCount());
            assertEquals(1, preview.getCurrentItem());
            photos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            driver.settle(300);
            assertFalse(shown(preview));
            assertEquals(photos, driver.top());

            // the fourth deleted: asked for again, then taken again
            View fourth = slots.findViewHolderForAdapterPosition(3).itemView;
            fourth.findViewById(R.id.image_delete).performClick();
            assertTrue(shown(fourth.findViewById(R.id.view_take_trigger)));
            ((CheckBox) photos.findViewById(R.id.check_cant_boot)).setChecked(true);
            photos.findViewById(R.id.button_post).performClick();
            driver.settle(500);
            assertEquals("请重新拍摄第4张照片", OrderListTest.toast());
            ((CheckBox) photos.findViewById(R.id.check_cant_boot)).setChecked(false);
            driver.settle(600);
            fourth.findViewById(R.id.view_take_trigger).performClick();
            shoot(driver);

            // the optional slots are left empty: refused until the box says why
            photos.findViewById(R.id.button_post).performClick();
            driver.settle(500);
            assertTrue(OrderListTest.toast(), OrderListTest.toast().startsWith("请重新拍摄第5张"));
            assertEquals(Orders.WAIT_COME, o.statusId);
            ((CheckBox) photos.findViewById(R.id.check_cant_boot)).setChecked(true);
            photos.findViewById(R.id.button_post).performClick();
            Activity back = driver.settleUntil(() -> photos.isFinishing() && says(detail, R.id.text_status, "未估价"), 15000);

            assertEquals(Orders.WAIT_REVIEW, o.statusId);
            assertEquals(WORKER, driver.server.store.details.committedBy.get(o.billNo));
            List<DetailApi.Photo> committed = driver.server.store.details.photos.get(o.billNo);
            assertEquals(count, committed.size());
            for (DetailApi.Photo p : committed) {
                assertEquals(p.type, p.required, p.image != null);
                assertEquals(p.type, p.required ? null : "无法开机", p.remark);
            }
            assertTrue(photos.isFinishing());
            assertEquals(detail, back);
            Screens.save(Screens.capture(detail), "OrderDetail-wait-review.png");
            assertEquals("未估价", text(detail, R.id.text_status));
            assertTrue(shown(detail, R.id.button_refresh));
        }
    }

    @Test
    public void reviewIsCheckedEveryTenSecondsThenTheOrderIsRecycled() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            OrderActivity detail = openFromList(driver, o);
            photosCommitted(driver, detail, true);
            assertEquals(Orders.WAIT_REVIEW, o.statusId);

            // asked before the back office has decided: still under review
            detail.findViewById(R.id.button_inspection_machine).performClick();
            driver.settleUntil(() -> "订单审核中，请稍后刷新".equals(OrderListTest.toast()), 15000);
            assertEquals("订单审核中，请稍后刷新", OrderListTest.toast());
            assertEquals("未估价", text(detail, R.id.text_status));

            // the back office passes it; the countdown's next check brings the valuation
            driver.server.store.details.review(o.billNo, null);
            driver.settleUntil(() -> says(detail, R.id.text_status, "已估价"), 30000);
            assertEquals("已估价", text(detail, R.id.text_status));
            driver.settle(800);
            Screens.save(Screens.capture(detail), "OrderDetail-reviewed.png");
            assertFalse(shown(detail, R.id.button_refresh));
            assertTrue(shown(detail, R.id.group_result));
            assertEquals("4项", text(detail, R.id.text_pass));  // the four photos match; the others weren't taken
            assertEquals((driver.server.store.details.photos.get(o.billNo).size() - 4) + "项", text(detail, R.id.text_not_pass));
            String total = o.totalPrice;
            assertEquals("确认回收(到手¥" + total + ")", text(detail, R.id.button_inspection_machine));

            detail.findViewById(R.id.button_inspection_machine).performClick();
            confirmWhenCounted(driver, ShadowDialog.getLatestDialog());
            driver.settleUntil(() -> says(detail, R.id.tv_order_status, "已重置系统"), 15000);
            assertEquals(Orders.RESET_SYSTEM, o.statusId);
            Screens.save(Screens.capture(detail), "OrderDetail-paid.png");
            assertTrue(shown(detail, R.id.pay_success_view));
            assertEquals("已重置系统", text(detail, R.id.tv_order_status));
            assertFalse(shown(detail, R.id.group_bottom));
        }
    }

    @Test
    public void factoryResetPhotoIsTakenUploadedAndCommitted() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.RESET_SYSTEM, false, "16");
            o.system = "android";
            OrderActivity detail = openFromList(driver, o);
            detail.findViewById(R.id.tv_reset).performClick();
            Activity reset = driver.settleUntil(() -> says(driver.top(), R.id.tv_user_phone_num, o.auxiliaryOperatorPhone), 15000);
            assertEquals(ResetSystemSettingV2Activity.class, reset.getClass());
            Screens.save(Screens.capture(reset), "ResetSystemSettingV2.png");
            assertEquals(o.auxiliaryOperatorPhone, text(reset, R.id.tv_user_phone_num));
            assertEquals(4, ((RecyclerView) reset.findViewById(R.id.rv_reset_system)).getAdapter().getItemCount());

            // committed without a photo: refused on the screen, the order keeps waiting for the reset
            reset.findViewById(R.id.tv_commit).performClick();
            driver.settleUntil(() -> "请先拍照上传".equals(OrderListTest.toast()), 15000);
            assertEquals("请先拍照上传", OrderListTest.toast());
            assertEquals(reset, driver.top());
            assertEquals(Orders.RESET_SYSTEM, o.statusId);
            driver.settle(600); // past the app's 500 ms guard against double taps

            cameraSees(Color.rgb(200, 60, 60));
            reset.findViewById(R.id.iv_take_phone).performClick();
            allowCameraWhenAsked();
            shoot(driver);
            assertEquals("上传成功~", OrderListTest.toast());
            assertEquals("重新拍照", text(reset, R.id.tv_again_upload));
            reset.findViewById(R.id.tv_commit).performClick();
            assertEquals(detail, driver.settleUntil(() -> driver.top() == detail && says(detail, R.id.text_status, "已完成"), 15000));

            assertEquals(Orders.COMPLETE, o.statusId);
            assertTrue(driver.server.store.details.resetPhotos.get(o.billNo).startsWith(driver.server.url()));
            Screens.save(Screens.capture(detail), "OrderDetail-complete.png");
            assertEquals("已完成", text(detail, R.id.text_status));
            assertEquals("申请退机", text(detail, R.id.button_start));
        }
    }

    @Test
    public void tradeInMakeUpIsPaidByQrCodeThenTheOrderGoesOn() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_REVIEW, true, "15");
            driver.server.store.details.review(o.billNo, null);
            String makeUp = o.recycleExchangeInfo.customerToRecycleAmount;
            OrderActivity detail = openFromList(driver, o);
            Screens.save(Screens.capture(detail), "OrderDetail-trade-in.png");
            assertTrue(text(detail, R.id.button_inspection_machine), text(detail, R.id.button_inspection_machine).startsWith("以旧换新(补差¥"));
            assertTrue(shown(detail, R.id.text_trade_in_mes));

            detail.findViewById(R.id.button_inspection_machine).performClick();
            confirmWhenCounted(driver, ShadowDialog.getLatestDialog());
            Activity pay = driver.settleUntil(() -> says(driver.top(), R.id.text_make_up_amount, "¥" + makeUp), 15000);
            assertEquals(TradeInPayActivity.class, pay.getClass());
            Screens.save(Screens.capture(pay), "TradeInPay.png");
            DetailApi.PayOrder payOrder = driver.server.store.details.payOrders.get(o.billNo);
            assertEquals(payOrder.payUrl, Screens.shownQr(driver, pay.findViewById(R.id.image_QRCode)));
            assertEquals("微信支付", text(pay, R.id.text_payment_name));
            assertEquals("¥" + makeUp, text(pay, R.id.text_make_up_amount));

            // next before the customer has paid: refused, the pay code stays
            pay.findViewById(R.id.button_next).performClick();
            driver.settleUntil(() -> "用户尚未完成支付".equals(OrderListTest.toast()), 15000);
            assertEquals("用户尚未完成支付", OrderListTest.toast());
            assertEquals(pay, driver.top());

            // the customer scans the code and pays; a refresh keeps the same pay order
            assertEquals("已支付 " + makeUp + " 元", visit(payOrder.payUrl));
            pay.findViewById(R.id.text_refresh).performClick();
            driver.settleUntil(() -> "刷新成功".equals(OrderListTest.toast()), 15000);
            assertEquals("刷新成功", OrderListTest.toast());
            pay.findViewById(R.id.button_next).performClick();
            assertEquals(detail, driver.settleUntil(() -> pay.isFinishing() && detail.findViewById(R.id.pay_success_view) != null
                    && shown(detail, R.id.pay_success_view), 15000));
            assertTrue(pay.isFinishing());
            assertEquals(Orders.RESET_SYSTEM, o.statusId);
            assertTrue(shown(detail, R.id.pay_success_view));
        }
    }

    /** A store order the server completed: a courier booked (waybill), the refund open. */
    private static Orders.Order completedStoreOrder(AppDriver driver) {
        Orders.Order o = newOrder(driver, Orders.COMPLETE, false, "16");
        o.logisticsNo = "SF000000" + o.chn.substring(3) + "0";
        o.refundButton = true;
        return o;
    }

    @Test
    public void expressNumberEditKeepsTheAppsRuleOnItsForm() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = completedStoreOrder(driver);
            String booked = o.logisticsNo;
            OrderActivity detail = openFromList(driver, o);
            driver.settleUntil(() -> says(detail, R.id.text_tracking_number, booked), 15000);
            assertEquals(booked, text(detail, R.id.text_tracking_number));

            detail.findViewById(R.id.tv_edit_tracking_number).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            EditText number = edit.findViewById(R.id.et_tracking_number);
            for (String wrong : new String[]{"SF12345", "YT1234567890123", "SF12345678901234"}) {
                number.setText(wrong);
                edit.findViewById(R.id.tv_confirm).performClick();
                driver.settle(300);
                assertEquals(wrong, "请输入正确的物流单号", OrderListTest.toast());
                assertTrue(edit.isShowing());
            }
            assertEquals(booked, o.logisticsNo);

            number.setText("sf9876543210123"); // 15 characters, "sf" in either case
            edit.findViewById(R.id.tv_confirm).performClick();
            driver.settleUntil(() -> says(detail, R.id.text_tracking_number, "sf9876543210123"), 15000);
            assertEquals("修改成功", OrderListTest.toast());
            assertFalse(edit.isShowing());
            assertEquals("sf9876543210123", o.logisticsNo);
            assertEquals("sf9876543210123", text(detail, R.id.text_tracking_number));
        }
    }

    @Test
    public void editedExpressNumberIsTheOneCopied() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = completedStoreOrder(driver);
            OrderActivity detail = openFromList(driver, o);
            driver.settleUntil(() -> says(detail, R.id.text_tracking_number, o.logisticsNo), 15000);

            detail.findViewById(R.id.tv_edit_tracking_number).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et_tracking_number)).setText("SF9876543210123");
            edit.findViewById(R.id.tv_confirm).performClick();
            driver.settleUntil(() -> says(detail, R.id.text_tracking_number, "SF9876543210123"), 15000);

            detail.findViewById(R.id.text_copy_tracking_number).performClick();
            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("SF9876543210123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void completedStoreOrderIsRefundedWhenTheCustomerReturnsThePhone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = completedStoreOrder(driver);
            OrderActivity detail = openFromList(driver, o);
            assertEquals("申请退机", text(detail, R.id.button_start));
            detail.findViewById(R.id.button_start).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.button_confirm).performClick();
            driver.settleUntil(() -> says(detail, R.id.text_status, "退货"), 15000);
            assertEquals("退机成功", OrderListTest.toast());
            assertEquals(Orders.RETURN, o.statusId);
            assertEquals("退货", text(detail, R.id.text_status));
            assertFalse(shown(detail, R.id.button_start));
        }
    }

    @Test
    public void rejectedPhotoIsTakenAgainOnTheOrderScreen() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            OrderActivity detail = openFromList(driver, o);
            photosCommitted(driver, detail, true);
            String first = driver.server.store.details.photos.get(o.billNo).get(1).image;

            driver.server.store.details.review(o.billNo, "屏幕照片不清晰", "screen");
            detail.findViewById(R.id.button_inspection_machine).performClick(); // "审核中..." asks now
            driver.settleUntil(() -> shown(detail, R.id.group_take_phone) && rows(detail, R.id.recyclerView_bitmap) > 0, 15000);
            assertEquals(Orders.WAIT_OPERATOR_MAKE_UP, o.statusId);
            assertTrue(shown(detail, R.id.group_take_phone));
            Screens.save(Screens.capture(detail), "OrderDetail-retake.png");
            RecyclerView slots = detail.findViewById(R.id.recyclerView_bitmap);
            assertEquals(1, slots.getAdapter().getItemCount());
            View row = slots.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("驳回原因：屏幕照片不清晰", ((TextView) row.findViewById(R.id.text_return_reason)).getText().toString());
            assertEquals("重新提交", text(detail, R.id.button_post));

            // committed again before the new photo: the server wants the rejected one taken again
            detail.findViewById(R.id.button_post).performClick();
            driver.settleUntil(() -> "第1张照片（机身屏幕）未上传".equals(OrderListTest.toast()), 15000);
            assertEquals("第1张照片（机身屏幕）未上传", OrderListTest.toast());
            assertEquals(Orders.WAIT_OPERATOR_MAKE_UP, o.statusId);

            cameraSees(Color.rgb(90, 160, 60));
            row.findViewById(R.id.text_return_photo).performClick();
            shoot(driver);
            detail.findViewById(R.id.button_post).performClick();
            assertEquals(detail, driver.settleUntil(() -> !shown(detail, R.id.group_take_phone) && says(detail, R.id.text_status, "未估价"), 15000));
            assertEquals(Orders.WAIT_REVIEW, o.statusId);
            String again = driver.server.store.details.photos.get(o.billNo).stream()
                    .filter(p -> p.type.equals("screen")).findFirst().get().image;
            assertFalse(again.equals(first));
            assertFalse(shown(detail, R.id.group_take_phone));
            assertEquals("未估价", text(detail, R.id.text_status));
        }
    }

    @Test
    public void scannedPhoneOfAnotherModelIsSyncedAfterTheMismatchDialog() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            String orderModel = o.terminalName;
            OrderActivity detail = openFromList(driver, o);
            String code = null;
            for (java.util.Map.Entry<String, DetailApi.Report> r : driver.server.store.details.reports.entrySet()) {
                if (!r.getValue().productId.equals(o.productId)) {
                    code = r.getKey();
                }
            }
            DetailApi.Report scanned = driver.server.store.details.reports.get(code);

            // what the phone-check scan page leaves behind before it opens the order again
            SharedPreManager.putString(detail, o.billNo, code);
            SharedPreManager.setStatus(detail, o.billNo, OrderActivity.AFTER_SCAN);
            OrderActivity.navigate(detail, o.billNo, null);
            assertEquals(detail, driver.settleUntil(() -> dialogWith(R.id.text_fact_model), 15000));

            Dialog mismatch = ShadowDialog.getLatestDialog();
            assertTrue(mismatch.isShowing());
            assertEquals(orderModel, ((TextView) mismatch.findViewById(R.id.text_order_model)).getText().toString());
            assertEquals(scanned.terminalName, ((TextView) mismatch.findViewById(R.id.text_fact_model)).getText().toString());
            mismatch.findViewById(R.id.button_recycler).performClick();
            driver.settleUntil(() -> !mismatch.isShowing() && driver.server.store.details.syncedCodes.containsKey(o.billNo) && dialogWith(R.id.text_content)
                    && says(detail, R.id.button_inspection_machine, "智能验机"), 15000);

            assertFalse(mismatch.isShowing());
            assertEquals(code, driver.server.store.details.syncedCodes.get(o.billNo));
            assertEquals(scanned.productId, o.productId);
            assertEquals(OrderActivity.SYNC_FINISH, SharedPreManager.getStatus(detail, o.billNo));
            Dialog synced = showing(R.id.text_content);
            assertEquals("扫码同步成功，请继续验机", ((TextView) synced.findViewById(R.id.text_content)).getText().toString());
            synced.findViewById(R.id.button_confirm).performClick();
            assertEquals("智能验机", text(detail, R.id.button_inspection_machine));
        }
    }

    @Test
    public void previewPagesPicturesWithACounter() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.RESET_SYSTEM, false, "11");
            o.system = "iOS";
            OrderActivity detail = openFromList(driver, o);
            detail.findViewById(R.id.tv_reset).performClick();
            Activity reset = driver.settleUntil(() -> driver.top() instanceof ResetSystemSettingActivity, 15000);
            assertEquals(ResetSystemSettingActivity.class, reset.getClass());
            assertEquals(6, ((RecyclerView) reset.findViewById(R.id.rv_reset_system)).getAdapter().getItemCount());

            // the sample (a resource) alone
            reset.findViewById(R.id.iv_take_phone_style).performClick();
            Activity preview = driver.settleUntil(() -> driver.top() instanceof PrePhonePicActivity, 15000);
            assertEquals(PrePhonePicActivity.class, preview.getClass());
            assertEquals("1/1", text(preview, R.id.tv_num));
            preview.findViewById(R.id.iv_back).performClick();
            assertEquals(reset, driver.settle(800));

            // after the photo (a file): opened on the photo, swiped back to the sample
            cameraSees(Color.rgb(250, 200, 40));
            reset.findViewById(R.id.iv_take_phone).performClick();
            allowCameraWhenAsked();
            shoot(driver);
            reset.findViewById(R.id.iv_take_phone).performClick();
            preview = driver.settleUntil(() -> driver.top() instanceof PrePhonePicActivity, 15000);
            assertEquals("2/2", text(preview, R.id.tv_num));
            Screens.save(Screens.capture(preview), "PrePhonePic.png");
            ViewPager pager = preview.findViewById(R.id.viewPager);
            pager.setCurrentItem(0);
            driver.settle(300);
            assertEquals("1/2", text(preview, R.id.tv_num));
        }
    }

    /** The server moved the order on; the screen asks for it again, as its refresh buttons do. */
    private static void movedTo(AppDriver driver, Orders.Order o, int status) {
        o.status(status);
        o.imei = "86" + System.nanoTime(); // tells this answer from an earlier one
        EventBus.getDefault().post(new OrderRefreshEvent());
        driver.settleUntil(() -> says(driver.top(), R.id.text_imei, "IMEI  " + o.imei), 15000);
        driver.settle(500); // the screen's further work on the answer, on the main thread
    }

    @Test
    public void statusPicksTheCards() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            OrderActivity d = openFromList(driver, o);
            // waiting for the phone: visit time, estimate only, start the inspection
            assertTrue(shown(d, R.id.group_in_door));
            assertFalse(shown(d, R.id.cl_quality_price));
            assertEquals("开始验机", text(d, R.id.button_inspection_machine));
            assertFalse(shown(d, R.id.group_trade_in_mes));
            // the same status after a scan synced here: the inspection goes on with photos
            SharedPreManager.setStatus(d, o.billNo, OrderActivity.AFTER_SYNC);
            movedTo(driver, o, Orders.WAIT_COME);
            assertEquals("智能验机", text(d, R.id.button_inspection_machine));

            movedTo(driver, o, Orders.WAIT_REVIEW);
            assertEquals("审核中...", text(d, R.id.button_inspection_machine));
            assertTrue(shown(d, R.id.group_refresh));

            movedTo(driver, o, Orders.REVIEWED);
            assertTrue(shown(d, R.id.cl_quality_price));
            assertTrue(text(d, R.id.button_inspection_machine).startsWith("确认回收(到手"));
            assertFalse(shown(d, R.id.group_refresh));

            movedTo(driver, o, Orders.WAIT_OPERATOR_MAKE_UP);
            assertEquals("刷新订单状态", text(d, R.id.button_next));
            assertFalse(shown(d, R.id.group_two_button));

            movedTo(driver, o, Orders.RESET_SYSTEM);
            assertTrue(shown(d, R.id.pay_success_view));
            assertFalse(shown(d, R.id.group_bottom));

            movedTo(driver, o, Orders.WAIT_MONEY);
            assertEquals("刷新订单状态", text(d, R.id.button_start));
            assertEquals("待打款", text(d, R.id.text_status));

            movedTo(driver, o, Orders.COMPLETE);  // not a store order: no refund
            assertTrue(shown(d, R.id.group_check_code));
            assertFalse(shown(d, R.id.group_bottom));
            assertFalse(shown(d, R.id.group_operator));

            movedTo(driver, o, Orders.CANCEL);
            assertTrue(shown(d, R.id.group_check_code));
            assertFalse(shown(d, R.id.cl_service_price));
            assertFalse(shown(d, R.id.cl_all_price));
            assertFalse(shown(d, R.id.group_bottom));

            movedTo(driver, o, Orders.RETURN); // no card of its own: the defaults
            assertEquals("退货", text(d, R.id.text_status));
            assertFalse(shown(d, R.id.group_bottom));

            // a TM order the customer confirmed: the TM card instead of the status, no actions
            o.businessType = 1;
            o.confirmBuy = true;
            movedTo(driver, o, Orders.REVIEWED);
            assertTrue(shown(d, R.id.tmCompleteView));
            assertFalse(shown(d, R.id.group_status));
            assertFalse(shown(d, R.id.group_bottom));
            assertFalse(shown(d, R.id.group_operator));

            // its guide pictures (URLs) open in the preview
            o.tianMaoImgList.add(driver.server.url() + "/review/sample/screen.png");
            o.tianMaoImgList.add(driver.server.url() + "/review/sample/back.png");
            movedTo(driver, o, Orders.REVIEWED);
            RecyclerView banner = (RecyclerView) ((ViewPager2) ((ViewGroup) d.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0);
            banner.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity preview = driver.settleUntil(() -> driver.top() instanceof PrePhonePicActivity, 15000);
            assertEquals(PrePhonePicActivity.class, preview.getClass());
            assertEquals("1/2", text(preview, R.id.tv_num));
        }
    }

    @Test
    public void tradeInCardFollowsTheStatus() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, true, "15");
            OrderActivity d = openFromList(driver, o);
            assertTrue(shown(d, R.id.group_trade_in_mes));
            assertEquals(o.recycleExchangeInfo.billNo, ((TextView) d.findViewById(R.id.group_trade_in_mes).findViewById(R.id.text_order_num)).getText().toString());
            assertTrue(shown(d, R.id.button_full_purchase));
            assertEquals(View.GONE, d.findViewById(R.id.group_total_price).getVisibility());

            movedTo(driver, o, Orders.WAIT_REVIEW);
            assertFalse(shown(d, R.id.button_full_purchase));
            assertEquals(View.GONE, d.findViewById(R.id.group_total_price).getVisibility());

            movedTo(driver, o, Orders.REVIEWED);
            assertEquals(View.VISIBLE, d.findViewById(R.id.group_total_price).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.group_make_up_amount).getVisibility());

            movedTo(driver, o, Orders.COMPLETE); // make-up due: shown with the total
            assertEquals(View.VISIBLE, d.findViewById(R.id.group_make_up_amount).getVisibility());
            assertEquals("¥" + o.recycleExchangeInfo.customerToRecycleAmount, text(d, R.id.text_make_up_amount));
        }
    }

    @Test
    public void notSoldAfterTheValuationAsksTheBackOfficeForABetterPrice() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_REVIEW, false, "11");
            driver.server.store.details.review(o.billNo, null);
            OrderActivity detail = openFromList(driver, o);
            detail.findViewById(R.id.button_not_sold).performClick();
            Dialog notSold = ShadowDialog.getLatestDialog();
            assertEquals("一键拨打 " + o.auxiliaryOperatorPhone,
                    ((TextView) notSold.findViewById(R.id.text_assist_operator_phone)).getText().toString());
            notSold.findViewById(R.id.button_confirm).performClick(); // 发起议价
            driver.settleUntil(() -> says(detail, R.id.text_status, "未估价"), 15000);
            assertEquals(Orders.WAIT_REVIEW, o.statusId);
            assertEquals("未估价", text(detail, R.id.text_status));

            driver.server.store.details.review(o.billNo, null);
            detail.findViewById(R.id.button_inspection_machine).performClick(); // "审核中..." asks now
            driver.settleUntil(() -> says(detail, R.id.text_status, "已估价"), 15000);
            assertEquals("已估价", text(detail, R.id.text_status));
            BigDecimal bargain = new BigDecimal(o.price).multiply(new BigDecimal("0.05")).setScale(2, RoundingMode.HALF_UP);
            assertEquals("¥" + bargain, text(detail, R.id.tv_service_price));
            assertEquals("确认回收(到手¥" + new BigDecimal(o.price).add(bargain) + ")", text(detail, R.id.button_inspection_machine));
        }
    }

    @Test
    public void tradeInCustomerBuysOnlyTheNewPhoneOrGivesUpBoth() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, true, "15");
            OrderActivity detail = openFromList(driver, o);
            // the new phone only, at its full price: to the pay code
            detail.findViewById(R.id.button_not_sold).performClick();
            showing(R.id.button_need).findViewById(R.id.button_need).performClick();
            Activity pay = driver.settleUntil(() -> driver.top() instanceof TradeInPayActivity, 15000);
            assertEquals(TradeInPayActivity.class, pay.getClass());
            assertEquals("5799.00", o.recycleExchangeInfo.customerToRecycleAmount);
            assertEquals(driver.server.store.details.payOrders.get(o.billNo).payUrl, Screens.shownQr(driver, pay.findViewById(R.id.image_QRCode)));
            pay.findViewById(R.id.back).performClick();
            assertEquals(detail, driver.settle(1000));

            // the customer wants neither after all: the order is cancelled
            detail.findViewById(R.id.button_not_sold).performClick();
            showing(R.id.button_no_need).findViewById(R.id.button_no_need).performClick();
            confirmWhenCounted(driver, showing(R.id.text_note));
            driver.settleUntil(() -> says(detail, R.id.text_status, "已取消"), 15000);
            assertEquals(Orders.CANCEL, o.statusId);
            assertEquals("已取消", text(detail, R.id.text_status));
        }
    }

    @Test
    public void honorTradeInCanRecycleOnlyTheOldPhone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_REVIEW, true, "15");
            o.partnerType = "1";
            driver.server.store.details.review(o.billNo, null);
            OrderActivity detail = openFromList(driver, o);
            assertTrue(shown(detail, R.id.text_only_recycler_old));
            detail.findViewById(R.id.text_only_recycler_old).performClick();
            confirmWhenCounted(driver, showing(R.id.text_note));
            driver.settleUntil(() -> o.recycleExchangeInfo == null && !shown(detail, R.id.group_trade_in_mes), 15000);
            assertNull(o.recycleExchangeInfo);
            assertFalse(shown(detail, R.id.group_trade_in_mes));
            assertEquals("确认回收(到手¥" + o.totalPrice + ")", text(detail, R.id.button_inspection_machine));
        }
    }

    @Test
    public void scannedCodeTheServerDoesNotKnowIsRefusedAndAnUnknownModelSyncsAtOnce() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, Orders.WAIT_COME, false, "11");
            String model = o.productId;
            OrderActivity detail = openFromList(driver, o);

            SharedPreManager.putString(detail, o.billNo, "QC00000000");
            SharedPreManager.setStatus(detail, o.billNo, OrderActivity.AFTER_SCAN);
            OrderActivity.navigate(detail, o.billNo, null);
            driver.settleUntil(() -> "获取质检码接口异常,msg:质检码不存在".equals(OrderListTest.toast()), 15000);
            assertEquals("获取质检码接口异常,msg:质检码不存在", OrderListTest.toast());
            assertNull(driver.server.store.details.syncedCodes.get(o.billNo));

            // a phone the inspection box checked and synced: no product of the server's
            driver.server.store.devices.valuations.put("QCF2LXK0ABCD12", "{\"ProductType\":\"iPhone14,2\",\"SerialNumber\":\"F2LXK0ABCD12\"}");
            SharedPreManager.putString(detail, o.billNo, "QCF2LXK0ABCD12");
            OrderActivity.navigate(detail, o.billNo, null);
            driver.settleUntil(() -> driver.server.store.details.syncedCodes.containsKey(o.billNo) && dialogWith(R.id.text_content), 15000);
            assertNotNull(showing(R.id.text_content));
            assertEquals("QCF2LXK0ABCD12", driver.server.store.details.syncedCodes.get(o.billNo));
            assertEquals(model, o.productId);
            assertEquals(OrderActivity.SYNC_FINISH, SharedPreManager.getStatus(detail, o.billNo));
        }
    }
}
