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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.activity.OrderActivity;
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;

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
}
