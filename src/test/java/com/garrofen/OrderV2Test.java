package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.activity.AndroidDetectActivity;
import com.garrofen.activity.ChoiceSystemActivity;
import com.garrofen.activity.OrderActivity;
import com.garrofen.activity.ResetSystemSettingActivity;
import com.garrofen.activity.ResetSystemSettingV2Activity;
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.business.order.OrderRootActivity;
import com.garrofen.business.order.bean.OrderStatus;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.ext.StringExtKtKt;
import com.garrofen.common.manager.UserSession;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.draroren.library.device.DRARORENUtil;
import com.syteno.library.SyteNoUtil;

import stubbox.DirectIPhone;
import stubbox.InspectionBox;
import stubbox.UsbHost;
import stubserver.DetailApi;
import stubserver.Orders;

/**
 * The V2 order-detail flow (OrderRootActivity and its pages), the Android phone check and
 * the iPhone check over the native Apple-USB link, each from the app's start: log in, the
 * orders tab, an order of a vendor the tabs don't list.
 * Then the rules that pick the detail's cards by status.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderV2Test {
    private static final String WORKER = "10001";
    /** A vendor the to-do tab does not list: its orders open the V2 flow. */
    private static final String V2_VENDOR = "OSDV2";

    @After
    public void noFrame() {
        System.clearProperty("camera.frame");
    }

    /** A customer's new order for the seed worker. */
    private static Orders.Order newOrder(AppDriver driver, String vendor, int status, boolean tradeIn) {
        Orders.Order o = driver.server.store.orders.add(driver.server.store.workers.get(WORKER), vendor, status, tradeIn,
                LocalDateTime.now().withNano(0));
        o.businessType = 0;
        o.confirmBuy = false;
        return o;
    }

    /** From the launcher: log in, the orders tab's to-do list, tap the newest order, pass the phone check. */
    private static Activity openFromStart(AppDriver driver, Orders.Order o) throws Exception {
        Activity main = driver.login(WORKER, "SF" + WORKER);
        OrderListV2Fragment orders = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListV2Fragment) {
                orders = (OrderListV2Fragment) f;
            }
        }
        assertNotNull("the orders tab on " + main, orders);
        View todo = OrderListTest.tab(orders, 0);
        assertEquals(o.billNo, OrderListTest.shownOrderNo(todo, 0));
        OrderListTest.tapRow(todo, 0, 0);
        Dialog check = ShadowDialog.getLatestDialog();
        if (check instanceof ConfirmOrderDetailDialog && check.isShowing()) {
            ((EditText) check.findViewById(R.id.edit_phone_end)).setText(o.customerPhone.substring(7));
            check.findViewById(R.id.button_confirm).performClick();
        }
        return driver.settleUntil(() -> shows(driver.top(), R.id.tv_order_no, o.billNo) || OrderDetailTest.loaded(driver), 15000);
    }

    /** Whether the page the user sees has a text of this id that starts with s (for waits). */
    static boolean shows(Activity a, int id, String s) {
        View v = a == null ? null : shownView(a, id);
        return v instanceof TextView && ((TextView) v).getText().toString().startsWith(s);
    }

    /** The view with this id on the page the user sees (pages that are switched away stay, hidden). */
    static View shownView(Activity a, int id) {
        View found = null;
        for (View v : views(a.getWindow().getDecorView())) {
            if (v.getId() == id && v.isShown()) {
                found = v;
            }
        }
        return found;
    }

    static void tap(Activity a, int id) {
        View v = shownView(a, id);
        assertNotNull("no " + a.getResources().getResourceEntryName(id) + " on screen", v);
        v.performClick();
    }

    static String shownText(Activity a, int id) {
        View v = shownView(a, id);
        assertNotNull("no " + a.getResources().getResourceEntryName(id) + " on screen", v);
        return ((TextView) v).getText().toString();
    }

    static String title(Activity a) {
        return shownText(a, R.id.tv_title);
    }

    private static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The card class the detail shows in a slot, or null when the slot is empty. */
    static String card(Activity a, int slot) {
        FrameLayout f = (FrameLayout) shownView(a, slot);
        return f == null || f.getChildCount() == 0 ? null : f.getChildAt(0).getClass().getSimpleName();
    }

    /** The latest dialog that is showing; taps its sure button. */
    static Dialog sure(AppDriver driver, java.util.function.BooleanSupplier done) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        d.findViewById(R.id.tv_sure).performClick();
        driver.settleUntil(done, 15000);
        return d;
    }

    /** Waits out the confirm button's countdown (the app's own 10 s), until it can be tapped. */
    static void counted(AppDriver driver) {
        driver.settle(10000);
        driver.settleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).isEnabled(), 15000);
    }

    /** The quality code the check tool shows for a phone of the order's model. */
    static String qualityCodeFor(AppDriver driver, Orders.Order o) {
        for (Map.Entry<String, DetailApi.Report> e : driver.server.store.details.reports.entrySet()) {
            if (e.getValue().productId.equals(o.productId)) {
                return e.getKey();
            }
        }
        throw new AssertionError("no report for " + o.productId);
    }

    @Test
    public void androidCheckPagesScanTheQualityCodeBackIntoTheOrder() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            Orders.Order o = newOrder(driver, "SSH", Orders.WAIT_COME, false);
            Activity detail = openFromStart(driver, o);
            assertEquals(OrderActivity.class, detail.getClass());
            detail.findViewById(R.id.button_inspection_machine).performClick();
            Activity choice = driver.settleUntil(() -> driver.top() instanceof ChoiceSystemActivity, 15000);
            assertEquals(ChoiceSystemActivity.class, choice.getClass());
            choice.findViewById(R.id.view_android).performClick();
            Activity check = driver.settleUntil(() -> driver.top() instanceof AndroidDetectActivity, 15000);
            assertEquals(AndroidDetectActivity.class, check.getClass());

            // step 1: the check tool's download link, as a QR code and as text
            String url = ((TextView) check.findViewById(R.id.text_download_url)).getText().toString();
            assertTrue(url, url.contains("appName=FXDeviceCheckTools"));
            assertEquals(url, Screens.shownQr(driver, check.findViewById(R.id.image_qrcode)));
            check.findViewById(R.id.button_next_step).performClick();
            driver.settle(500);
            check.findViewById(R.id.button_last_step).performClick(); // step 2 back to step 1
            driver.settle(500);
            assertNotNull(check.findViewById(R.id.text_download_url));
            check.findViewById(R.id.button_next_step).performClick();
            driver.settle(500);
            check.findViewById(R.id.button_next_step).performClick();
            driver.settle(500);

            // step 3: a code that isn't the tool's is refused; the tool's code goes back to the order
            Screens.cameraSees(Screens.qr("https://example.org/not-a-quality-code"));
            check.findViewById(R.id.view_scan).performClick();
            driver.settleUntil(() -> "格式错误".equals(OrderListTest.toast()), 15000);
            assertEquals("格式错误", OrderListTest.toast());
            assertNull(driver.server.store.details.syncedCodes.get(o.billNo));
            Screens.cameraSees(Screens.qr("qualityId=" + qualityCodeFor(driver, o)));
            check.findViewById(R.id.view_scan).performClick();
            assertEquals(detail, driver.settleUntil(() -> driver.server.store.details.syncedCodes.containsKey(o.billNo) && driver.top() == detail, 15000));
            assertEquals(qualityCodeFor(driver, o), driver.server.store.details.syncedCodes.get(o.billNo));
        }
    }

    /** The iPhone choice: the connect pages follow the inspection box until the check app is installed and its code scanned. */
    @Test
    @Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
    public void iPhoneChoiceFollowsTheBoxToTheScannedCheck() throws Exception {
        ReflectionHelpers.setStaticField(DRARORENUtil.class, "instance", null);
        try (AppDriver driver = new AppDriver()) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, false);
            o.terminalName = "iPhone 13";
            o.system = "iOS";
            Activity a = openFromStart(driver, o);
            tap(a, R.id.tv_operation);
            driver.settle(800);
            tap(a, R.id.view_ios);
            driver.settleUntil(() -> shownView(a, R.id.tv_forget) != null, 15000);
            assertEquals("连接ios手机", title(a));
            assertNotNull(shownView(a, R.id.tv_forget)); // the server offers the check without the cable

            InspectionBox box = new InspectionBox();
            box.plug();
            InspectionBox.IPhone phone = new InspectionBox.IPhone("iPhone14,5", "F2LXK0QWER34", "17.4.1");
            box.plugPhone(phone);
            driver.settle(1500);
            phone.trust();
            driver.settleUntil(() -> shownView(a, R.id.tv_reInstall) != null && phone.installed.size() == 1, 30000);
            assertNotNull("installed page", shownView(a, R.id.tv_reInstall));
            assertEquals(1, phone.installed.size());

            // installed again: the box is asked for the phone and the kept check app goes on again
            tap(a, R.id.tv_reInstall);
            driver.settleUntil(() -> shownView(a, R.id.tv_reInstall) != null && phone.installed.size() == 2, 30000);
            assertNotNull("installed page", shownView(a, R.id.tv_reInstall));
            assertEquals(2, phone.installed.size());
            assertEquals(phone.installed.get(0), phone.installed.get(1));

            // the check app's report reaches the server; its code is scanned and synced with the device info
            String code = phone.checkAppCode().replace("qualityId=", "");
            DetailApi.Report report = new DetailApi.Report();
            report.productId = o.productId;
            report.terminalName = o.terminalName;
            report.brandName = o.brandName;
            driver.server.store.details.reports.put(code, report);
            Screens.cameraSees(Screens.qr(phone.checkAppCode()));
            tap(a, R.id.view_scan);
            driver.settleUntil(() -> driver.server.store.details.syncedCodes.containsKey(o.billNo) && shows(a, R.id.tv_title, "订单详情"), 15000);
            String valuations = driver.server.store.devices.valuations.get(code);
            assertNotNull(valuations);
            assertTrue(valuations, valuations.contains(phone.udid));
            assertEquals("订单详情", title(a));
            assertEquals(code, driver.server.store.details.syncedCodes.get(o.billNo));
            box.unplug();
        } finally {
            DRARORENUtil link = ReflectionHelpers.getStaticField(DRARORENUtil.class, "instance");
            if (link != null) {
                link.onDestroy();
            }
        }
    }

    /** An iPhone plugged straight into the phone (the native Apple-USB link) from an order to the synced check. */
    @Test
    @Config(shadows = {UsbHost.Manager.class, UsbHost.Connection.class})
    public void iPhonePluggedStraightInRunsTheCheckFromTheOrder() throws Exception {
        // a new process: no link of an earlier test's Application, no order state it kept (same bill numbers)
        ReflectionHelpers.setStaticField(SyteNoUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPreManager.class, "prefs", null);
        try (AppDriver driver = new AppDriver()) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            Orders.Order o = newOrder(driver, "SSH", Orders.WAIT_COME, false);
            TextView inspect = openFromStart(driver, o).findViewById(R.id.button_inspection_machine);
            driver.settleUntil(() -> "开始验机".contentEquals(inspect.getText()), 30000); // the detail is shown
            inspect.performClick();
            driver.settleUntil(() -> driver.top() instanceof ChoiceSystemActivity, 30000).findViewById(R.id.view_ios).performClick();
            Activity a = driver.settleUntil(() -> shownView(driver.top(), R.id.text_installed) != null, 30000);
            assertEquals("等待连接", shownText(a, R.id.text_installed));

            DirectIPhone phone = new DirectIPhone("iPhone14,2", "F2LXK0ZXCV56", "17.4.1");
            phone.plug();
            driver.settleUntil(phone::trustDialogShowing, 30000);
            phone.trust();
            driver.settleUntil(() -> shownView(a, R.id.text_installed) != null && "已安装".equals(shownText(a, R.id.text_installed)), 60000);
            assertEquals("已安装", shownText(a, R.id.text_installed));
            byte[] ipa = driver.server.store.devices.files.get("FXDeviceCheckTools-1.3.0.ipa");
            assertEquals(Arrays.asList(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(ipa)))),
                    phone.installed);

            String code = phone.checkAppCode().replace("qualityId=", "");
            DetailApi.Report report = new DetailApi.Report();
            report.productId = o.productId;
            driver.server.store.details.reports.put(code, report);
            Screens.cameraSees(Screens.qr(phone.checkAppCode()));
            a.findViewById(R.id.view_scan).performClick();
            driver.settleUntil(() -> driver.server.store.details.syncedCodes.containsKey(o.billNo), 30000);
            assertEquals(code, driver.server.store.details.syncedCodes.get(o.billNo));
            String valuations = driver.server.store.devices.valuations.get(code);
            assertTrue(valuations, valuations.contains(phone.udid) && valuations.contains("iPhone14,2"));
            phone.unplug();
        }
    }

    @Test
    public void tradeInOrderGoesFromTheCheckThroughPhotosReviewAndPaymentToCompletion() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, true);
            Activity a = openFromStart(driver, o);
            assertEquals(OrderRootActivity.class, a.getClass());
            assertEquals("订单详情", title(a));
            assertEquals("待来店", shownText(a, R.id.tv_status));
            assertEquals(o.billNo, shownText(a, R.id.tv_order_no));

            // the phone is checked with the Android check tool; its quality code is scanned
            tap(a, R.id.tv_operation);
            driver.settle(800);
            assertEquals("选择回收机型", title(a));
            tap(a, R.id.view_android);
            driver.settle(800);
            String download = Screens.shownQr(driver, shownView(a, R.id.iv_qrcode));
            tap(a, R.id.tv_next_step);
            driver.settleUntil(() -> shownView(a, R.id.tv_up_step) != null, 20000);
            tap(a, R.id.tv_up_step); // back to the download QR, which is shown again; then on
            driver.settleUntil(() -> shownView(a, R.id.iv_qrcode) != null, 20000);
            assertEquals(download, Screens.shownQr(driver, shownView(a, R.id.iv_qrcode)));
            driver.settle(600); // a user's pace: the page drops a tap within 500 ms of its last one
            tap(a, R.id.tv_next_step);
            driver.settle(800);
            tap(a, R.id.tv_next_step);
            driver.settle(800);
            Screens.cameraSees(Screens.qr("qualityId=" + qualityCodeFor(driver, o)));
            tap(a, R.id.view_scan);
            driver.settleUntil(() -> driver.server.store.details.syncedCodes.containsKey(o.billNo) && OrderDetailTest.dialogWith(R.id.tv_content), 15000);
            assertEquals("订单详情", title(a));
            assertEquals(qualityCodeFor(driver, o), driver.server.store.details.syncedCodes.get(o.billNo));
            Dialog synced = ShadowDialog.getLatestDialog();
            assertEquals("扫码同步成功！", ((TextView) synced.findViewById(R.id.tv_content)).getText().toString());
            synced.findViewById(R.id.tv_sure).performClick();
            driver.settle(500);

            // photos: the required four, the others excused by a reason
            tap(a, R.id.tv_operation_right);
            driver.settle(800);
            sure(driver, () -> shownView(a, R.id.rv_photo) != null);
            assertEquals("订单详情", title(a));
            RecyclerView slots = (RecyclerView) shownView(a, R.id.rv_photo);
            assertEquals(9, slots.getAdapter().getItemCount());
            Screens.cameraSees(Screens.solid(300, 400, Color.rgb(40, 120, 200)));
            for (int i = 0; i < 4; i++) {
                slots.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_again_photo).performClick();
                OrderDetailTest.shoot(driver);
            }
            tap(a, R.id.btn_commit);
            driver.settle(500);
            assertTrue(OrderListTest.toast(), OrderListTest.toast().startsWith("请重新拍摄第5张"));
            ((CheckBox) shownView(a, R.id.check_cant_boot)).setChecked(true);
            tap(a, R.id.btn_commit);
            driver.settleUntil(() -> shows(a, R.id.tv_status, "未估价"), 15000);
            assertEquals(Orders.WAIT_REVIEW, o.statusId);
            assertEquals("未估价", shownText(a, R.id.tv_status));

            // the back office passes the photos; the worker refreshes
            driver.server.store.details.review(o.billNo, null);
            tap(a, R.id.tv_operation_right);
            driver.settleUntil(() -> shows(a, R.id.tv_status, "已估价"), 15000);
            assertEquals("已估价", shownText(a, R.id.tv_status));
            String owed = o.recycleExchangeInfo.customerToRecycleAmount;
            assertTrue(shownText(a, R.id.tv_operation_right).startsWith("以旧换新(补差"));

            // trade in: the customer pays the difference by the QR code
            driver.settle(600); // past the app's 500 ms guard against double taps
            tap(a, R.id.tv_operation_right);
            driver.settle(500);
            sure(driver, () -> driver.server.store.details.payOrders.containsKey(o.billNo) && shownView(a, R.id.tv_diff_price) != null);
            assertEquals("recycleOk/buyOk", driver.server.store.details.tradeChoices.get(o.billNo));
            assertEquals(Double.parseDouble(owed), Double.parseDouble(shownText(a, R.id.tv_diff_price).replace("¥", "")), 0.001);
            DetailApi.PayOrder pay = driver.server.store.details.payOrders.get(o.billNo);
            assertEquals("微信支付", shownText(a, R.id.tv_payment_way));
            tap(a, R.id.tv_next);
            driver.settleUntil(() -> "用户尚未完成支付".equals(OrderListTest.toast()), 15000);
            assertEquals("用户尚未完成支付", OrderListTest.toast());
            OrderDetailTest.visit(pay.payUrl);
            driver.settle(600); // past the app's 500 ms guard against double taps
            tap(a, R.id.tv_next);
            driver.settleUntil(() -> "OrderStatusV6View".equals(card(a, R.id.fl_order_status)), 15000);
            assertEquals(Orders.RESET_SYSTEM, o.statusId);
            assertEquals("订单详情", title(a));
            assertEquals("OrderStatusV6View", card(a, R.id.fl_order_status));

            // the phone is reset to its factory settings, photographed, and the order completes
            tap(a, R.id.tv_reset);
            Activity reset = driver.settleUntil(() -> driver.top() != a, 15000);
            assertEquals("android".equals(o.system) ? ResetSystemSettingV2Activity.class : ResetSystemSettingActivity.class, reset.getClass());
            Screens.cameraSees(Screens.solid(300, 400, Color.rgb(200, 80, 40)));
            reset.findViewById(R.id.iv_take_phone).performClick();
            OrderDetailTest.shoot(driver);
            reset.findViewById(R.id.tv_commit).performClick();
            assertEquals(a, driver.settleUntil(() -> driver.top() == a && shows(a, R.id.tv_status, "已完成"), 15000));
            assertEquals(Orders.COMPLETE, o.statusId);
            assertEquals("已完成", shownText(a, R.id.tv_status));
            assertEquals("OrderStatusV4View", card(a, R.id.fl_order_status));
        }
    }

    /** The V2 detail of an order, opened for the signed-in seed worker. */
    private static Activity openDetail(AppDriver driver, Orders.Order o) throws Exception {
        UserSession.getInstance().saveToken(driver.server.store.login(driver.server.store.workers.get(WORKER)));
        UserSession.getInstance().saveJobNum(WORKER);
        Activity a = driver.open(new Intent(AppDriver.app(), OrderRootActivity.class).putExtra("extra_order_no", o.billNo));
        driver.settleUntil(() -> card(a, R.id.fl_order_detail) != null || shownView(a, R.id.rv_photo) != null, 15000);
        assertEquals("订单详情", title(a));
        return a;
    }

    @Test
    public void cardsFollowTheOrdersStatus() throws Exception {
        // status, status card, product card, bottom bar (null: none), operator shown
        Object[][] rules = {
                {Orders.WAIT_COME, "OrderStatusV5View", "ProductInfoV1View", "OrderBottomV2View", true},
                {Orders.WAIT_REVIEW, "OrderStatusV5View", "ProductInfoV1View", "OrderBottomV5View", true},
                {Orders.REVIEWED, "OrderStatusV7View", "ProductInfoV2View", "OrderBottomV4View", true},
                {Orders.WAIT_OPERATOR_MAKE_UP, "OrderStatusV2View", "ProductInfoV2View", "OrderBottomV3View", true},
                {Orders.RESET_SYSTEM, "OrderStatusV6View", "ProductInfoV2View", null, true},
                {Orders.WAIT_MONEY, "OrderStatusV1View", "ProductInfoV2View", "OrderBottomV6View", true},
                {Orders.COMPLETE, "OrderStatusV4View", "ProductInfoV4View", null, false},
                {Orders.CANCEL, "OrderStatusV3View", "ProductInfoV3View", null, false},
        };
        try (AppDriver driver = new AppDriver()) {
            for (Object[] rule : rules) {
                Orders.Order o = newOrder(driver, V2_VENDOR, (Integer) rule[0], false);
                Activity a = openDetail(driver, o);
                String at = o.statusName + ": ";
                assertEquals(at, rule[1], card(a, R.id.fl_order_status));
                assertEquals(at, rule[2], card(a, R.id.fl_product));
                assertEquals(at, rule[3], card(a, R.id.fl_bottom));
                assertEquals(at, rule[4], card(a, R.id.fl_operator) != null);
                assertEquals(at, "OrderInfoView", card(a, R.id.fl_order_detail));
                assertNull(at, card(a, R.id.fl_change_new)); // not a trade-in
                int status = o.statusId;
                assertEquals(at, status == Orders.WAIT_COME ? "AgainQualityView" : null, card(a, R.id.fl_again_quality));
                assertEquals(at, status == Orders.WAIT_REVIEW ? "ReviewOperationView" : null, card(a, R.id.fl_audit_refresh));
                assertEquals(at, status == Orders.REVIEWED || status == Orders.WAIT_OPERATOR_MAKE_UP ? "QualityResultView" : null,
                        card(a, R.id.fl_quality_results));
                a.finish();
                driver.settle(300);
            }
        }
    }

    @Test
    public void tradeInCardStandsBesideTheOtherCardsByStatus() throws Exception {
        // status, trade-in card
        Object[][] rules = {
                {Orders.WAIT_COME, "ChangeNewV1CardView"},
                {Orders.WAIT_REVIEW, "ChangeNewV2CardView"},
                {Orders.REVIEWED, "ChangeNewV4CardView"},
                {Orders.WAIT_OPERATOR_MAKE_UP, "ChangeNewV4CardView"},
                {Orders.CANCEL, "ChangeNewV3CardView"},
                {Orders.COMPLETE, "ChangeNewV5CardView"},
                {Orders.RESET_SYSTEM, "ChangeNewV5CardView"},
        };
        try (AppDriver driver = new AppDriver()) {
            for (Object[] rule : rules) {
                Orders.Order o = newOrder(driver, V2_VENDOR, (Integer) rule[0], true);
                Activity a = openDetail(driver, o);
                String at = o.statusName + ": ";
                assertEquals(at, rule[1], card(a, R.id.fl_change_new));
                assertNotNull(at, card(a, R.id.fl_order_status));
                assertNotNull(at, card(a, R.id.fl_product));
                assertEquals(at, "OrderInfoView", card(a, R.id.fl_order_detail));
                a.finish();
                driver.settle(300);
            }
            // a trade-in order whose customer pays nothing more shows no trade-in card
            Orders.Order even = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, true);
            even.recycleExchangeInfo.customerToRecycleAmount = "0.00";
            Activity a = openDetail(driver, even);
            assertNull(card(a, R.id.fl_change_new));
            assertEquals("OrderStatusV5View", card(a, R.id.fl_order_status));
        }
    }

    @Test
    public void scanAndSyncStepsStandInForWaitingForThePhone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, true);
            StringExtKtKt.saveOrderStatus(o.billNo, OrderStatus.SYNC_FINISH);
            Activity a = openDetail(driver, o);
            assertEquals("OrderBottomV1View", card(a, R.id.fl_bottom));
            assertEquals("ChangeNewV2CardView", card(a, R.id.fl_change_new));
            assertEquals("AgainQualityView", card(a, R.id.fl_again_quality));
            assertEquals("OrderStatusV5View", card(a, R.id.fl_order_status)); // the server's status
            a.finish();
            driver.settle(300);

            // a local step doesn't stand in for a status past waiting for the phone
            Orders.Order reviewed = newOrder(driver, V2_VENDOR, Orders.REVIEWED, false);
            StringExtKtKt.saveOrderStatus(reviewed.billNo, OrderStatus.SYNC_FINISH);
            a = openDetail(driver, reviewed);
            assertEquals("OrderBottomV4View", card(a, R.id.fl_bottom));
            assertEquals("AgainQualityView", card(a, R.id.fl_again_quality)); // re-inspection stays offered
        }
    }

    @Test
    public void orderUnderReviewRefreshesItselfWhenTheCountdownEnds() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_REVIEW, false);
            Activity a = openDetail(driver, o);
            assertEquals("ReviewOperationView", card(a, R.id.fl_audit_refresh));
            driver.server.store.details.review(o.billNo, null);
            driver.settle(4000);
            assertEquals("未估价", shownText(a, R.id.tv_status));
            driver.settleUntil(() -> shows(a, R.id.tv_status, "已估价"), 30000);
            assertEquals("已估价", shownText(a, R.id.tv_status));
            assertEquals("OrderBottomV4View", card(a, R.id.fl_bottom));
        }
    }

    @Test
    public void exceptionPhoneIsSyncedWithoutACheckAndGoesToThePhotos() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // a door-to-door order offers no exception choice
            Orders.Order door = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, false);
            door.fixType = "11";
            Activity a = openDetail(driver, door);
            tap(a, R.id.tv_operation);
            driver.settle(800);
            assertNotNull(shownView(a, R.id.view_android));
            assertNull(shownView(a, R.id.view_exception));
            a.finish();
            driver.settle(300);

            Orders.Order store = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, false);
            store.fixType = "16";
            a = openDetail(driver, store);
            tap(a, R.id.tv_operation);
            driver.settle(800);
            tap(a, R.id.view_exception);
            driver.settleUntil(() -> shownView(driver.top(), R.id.rv_photo) != null && driver.server.store.details.syncedCodes.containsKey(store.billNo), 15000);
            assertEquals("8c7cc43a5d1040ccba4f4ee59ad1c6e0", driver.server.store.details.syncedCodes.get(store.billNo));
            assertNotNull("the photo page", shownView(a, R.id.rv_photo));
            assertEquals(store.billNo, shownText(a, R.id.tv_order_no));
        }
    }

    @Test
    public void checkedPhoneOfAnotherModelIsSyncedOnlyWhenTheWorkerConfirms() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, false);
            Orders.Order other = newOrder(driver, "SSH", Orders.WAIT_COME, false);
            while (other.productId.equals(o.productId)) {
                other = newOrder(driver, "SSH", Orders.WAIT_COME, false);
            }
            String code = qualityCodeFor(driver, other);
            String ordered = o.terminalName;
            Activity a = openDetail(driver, o);
            tap(a, R.id.tv_operation);
            driver.settle(800);
            tap(a, R.id.view_android);
            driver.settle(800);
            tap(a, R.id.tv_next_step);
            driver.settle(800);
            tap(a, R.id.tv_next_step);
            driver.settle(800);
            Screens.cameraSees(Screens.qr("qualityId=" + code));
            tap(a, R.id.view_scan);
            driver.settleUntil(() -> OrderDetailTest.dialogWith(R.id.tv_sys_model), 15000);

            Dialog models = ShadowDialog.getLatestDialog();
            assertTrue(models.isShowing());
            assertEquals(other.terminalName, ((TextView) models.findViewById(R.id.tv_sys_model)).getText().toString());
            assertEquals(ordered, ((TextView) models.findViewById(R.id.tv_model)).getText().toString());
            assertNull(driver.server.store.details.syncedCodes.get(o.billNo));
            models.findViewById(R.id.tv_sure).performClick();
            driver.settleUntil(() -> "OrderBottomV1View".equals(card(a, R.id.fl_bottom)) && driver.server.store.details.syncedCodes.containsKey(o.billNo), 15000);
            assertEquals(code, driver.server.store.details.syncedCodes.get(o.billNo));
            assertEquals(other.terminalName, o.terminalName);
            assertEquals("OrderBottomV1View", card(a, R.id.fl_bottom));
        }
    }

    @Test
    public void fullPurchaseIsPaidBeforeTheOrderCompletes() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_COME, true);
            Activity a = openDetail(driver, o);
            tap(a, R.id.tv_buy);
            counted(driver);
            sure(driver, () -> driver.server.store.details.payOrders.containsKey(o.billNo) && shownView(a, R.id.tv_diff_price) != null);
            assertEquals("recycleCancel/buyOk", driver.server.store.details.tradeChoices.get(o.billNo));
            assertEquals(Double.parseDouble(o.recycleExchangeInfo.customerToRecycleAmount),
                    Double.parseDouble(shownText(a, R.id.tv_diff_price).replace("¥", "")), 0.001);
            DetailApi.PayOrder pay = driver.server.store.details.payOrders.get(o.billNo);
            assertEquals(pay.payUrl, Screens.shownQr(driver, shownView(a, R.id.iv_code)));
            OrderDetailTest.visit(pay.payUrl);
            tap(a, R.id.tv_next);
            driver.settleUntil(() -> shows(a, R.id.tv_status, "已完成"), 15000);
            assertEquals(Orders.COMPLETE, o.statusId);
            assertEquals("已完成", shownText(a, R.id.tv_status));
        }
    }

    @Test
    public void rejectedPhotosAreTakenAgainAndCommitted() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.WAIT_REVIEW, false);
            DetailApi.Photo screen = new DetailApi.Photo();
            screen.type = "screen";
            screen.title = "机身屏幕";
            screen.required = true;
            screen.display = true;
            screen.image = driver.server.url() + "/review/sample/screen.png";
            List<DetailApi.Photo> committed = new ArrayList<>();
            committed.add(screen);
            driver.server.store.details.photos.put(o.billNo, committed);
            driver.server.store.details.review(o.billNo, "照片不清晰", "screen");

            Activity a = openDetail(driver, o);
            RecyclerView slots = (RecyclerView) shownView(a, R.id.rv_photo);
            assertNotNull("the re-photo page", slots);
            assertEquals(1, slots.getAdapter().getItemCount());
            View slot = slots.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("驳回原因：照片不清晰", ((TextView) slot.findViewById(R.id.tv_return_reason)).getText().toString());
            assertEquals("机身屏幕", ((TextView) slot.findViewById(R.id.tv_position_des)).getText().toString());

            Screens.cameraSees(Screens.solid(300, 400, Color.rgb(90, 160, 60)));
            slot.findViewById(R.id.tv_again_photo).performClick();
            OrderDetailTest.shoot(driver);
            tap(a, R.id.btn_commit);
            driver.settleUntil(() -> shows(a, R.id.tv_status, "未估价"), 15000);
            assertEquals(Orders.WAIT_REVIEW, o.statusId);
            assertFalse(o.recordStatus);
            assertEquals("未估价", shownText(a, R.id.tv_status));
            assertFalse(screen.image.equals(driver.server.store.details.photos.get(o.billNo).get(0).image));
        }
    }

    @Test
    public void oldPhoneNotSoldGoesToABargainOrBackWithTheNewPhone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order bargain = newOrder(driver, V2_VENDOR, Orders.REVIEWED, true);
            Activity a = openDetail(driver, bargain);
            tap(a, R.id.tv_operation_left);
            driver.settle(500);
            Dialog notSold = ShadowDialog.getLatestDialog();
            assertEquals(Color.parseColor("#E6454A"),
                    ((GradientDrawable) notSold.findViewById(R.id.tv_sure).getBackground()).getColor().getDefaultColor());
            notSold.findViewById(R.id.tv_sure).performClick();
            driver.settleUntil(() -> shows(driver.top(), R.id.tv_status, "未估价"), 15000);
            assertEquals(Orders.WAIT_REVIEW, bargain.statusId);
            assertTrue(driver.server.store.details.bargaining.get(bargain.billNo));
            assertEquals("未估价", shownText(a, R.id.tv_status));
            a.finish();
            driver.settle(300);

            // the customer wants neither: the new phone goes back and the order is cancelled
            Orders.Order back = newOrder(driver, V2_VENDOR, Orders.REVIEWED, true);
            a = openDetail(driver, back);
            tap(a, R.id.tv_operation_left);
            driver.settle(500);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_change).performClick();
            driver.settle(500);
            Dialog newPhone = ShadowDialog.getLatestDialog();
            newPhone.findViewById(R.id.tv_no_need).performClick();
            counted(driver); // the return's confirm button counts down first
            sure(driver, () -> shows(driver.top(), R.id.tv_status, "已取消"));
            assertEquals("recycleCancel/buyCancel", driver.server.store.details.tradeChoices.get(back.billNo));
            assertEquals(Orders.CANCEL, back.statusId);
            assertEquals("已取消", shownText(a, R.id.tv_status));
        }
    }

    /** Turns the phone while a cancelled order's check code is still loading: the detail comes back, nothing fails. */
    @Test
    public void theDetailComesBackWhenRecreatedWhileItsLoadingShows() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = newOrder(driver, V2_VENDOR, Orders.CANCEL, false);
            java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
            String path = "api/front/recycle/client/app-manage/order/getVerificationCode";
            stubserver.ApiServer.Handler code = driver.server.handler(path);
            driver.server.route(path, c -> {
                try {
                    answer.await(60, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return code.handle(c);
            });
            try {
                Activity a = openDetail(driver, o);
                java.util.function.Predicate<Activity> loading = x -> ((FragmentActivity) x).getSupportFragmentManager().getFragments().stream()
                        .anyMatch(f -> f instanceof com.garrofen.dialog.common.LoadingV2Dialog && f.isAdded());
                driver.settleUntil(() -> loading.test(a), 15000);
                assertTrue(loading.test(a));

                a.recreate();
                Activity again = driver.settleUntil(() -> driver.top() != a && driver.top() instanceof OrderRootActivity
                        && ((FragmentActivity) driver.top()).getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.RESUMED, 15000);
                assertTrue(again instanceof OrderRootActivity && again != a);
                assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, ((FragmentActivity) again).getLifecycle().getCurrentState());
            } finally {
                answer.countDown();
            }
        }
    }
}
