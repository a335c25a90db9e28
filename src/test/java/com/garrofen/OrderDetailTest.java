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
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.activity.OrderActivity;
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import cn.obvomex.camera.CameraActivity;

import stubserver.DetailApi;
import stubserver.Orders;

/**
 * J14 native order detail, J16 inspection photos, J17 trade-in payment, J18 factory-reset guide,
 * J19 picture preview: an order of the seed worker opened from the orders tab as a user does, and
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
        RecyclerView rv = OrderListTest.list(page);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderListTest.idle(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof ConfirmOrderDetailDialog && d.isShowing()) {
            ((EditText) d.findViewById(R.id.edit_phone_end)).setText(o.customerPhone.substring(7));
            d.findViewById(R.id.button_confirm).performClick();
        }
        Activity a = driver.settle(2500);
        assertTrue(String.valueOf(a), a instanceof OrderActivity);
        return (OrderActivity) a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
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
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.frame", file.getPath());
    }

    /** On the shadow camera's screen: take the picture and hand it back. */
    static void shoot(AppDriver driver) {
        Activity camera = driver.settle(1000);
        assertEquals(CameraActivity.class, camera.getClass());
        camera.findViewById(cn.obvomex.camera.R.id.iv_take).performClick();
        driver.settle(500);
        camera.findViewById(cn.obvomex.camera.R.id.tv_upload).performClick();
        driver.settle(1500);
        assertTrue(camera.isFinishing());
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
            System.out.println(Screens.dump(detail.getWindow().getDecorView()));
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
            driver.settle(1500);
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
            detail.findViewById(R.id.button_inspection_machine).performClick();
            Activity choice = driver.settle(1000);
            choice.findViewById(R.id.view_exception).performClick();
            Activity photos = driver.settle(2500);
            Screens.save(Screens.capture(photos), "PostPhoneBitmap.png");
            System.out.println(Screens.dump(photos.getWindow().getDecorView()));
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
            Screens.save(Screens.capture(photos), "PostPhoneBitmap-taken.png");

            // the optional slots are left empty: refused until the box says why
            photos.findViewById(R.id.button_post).performClick();
            driver.settle(500);
            assertTrue(OrderListTest.toast(), OrderListTest.toast().startsWith("请重新拍摄第5张"));
            assertEquals(Orders.WAIT_COME, o.statusId);
            ((CheckBox) photos.findViewById(R.id.check_cant_boot)).setChecked(true);
            photos.findViewById(R.id.button_post).performClick();
            Activity back = driver.settle(2500);

            assertEquals(Orders.WAIT_REVIEW, o.statusId);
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
}
