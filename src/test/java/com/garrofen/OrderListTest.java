package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrofen.activity.OrderActivity;
import com.garrofen.business.main.NewMainActivity;
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.business.user.ExtensionCodeActivity;
import com.garrofen.business.user.FeedbackActivity;
import com.garrofen.business.web.WebExtraBean;
import com.garrofen.business.web.WebViewActivity;
import com.garrofen.dialog.order.ConfirmOrderDetailDialog;
import com.garrofen.web.WebActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xs.detectphone.GumaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Orders;

/**
 * The orders tab, opening an order, feedback: from the logged-in main screen against the
 * server's seed orders of worker 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private static final String WORKER = "10001";

    /** From the launcher, logs in as the seed worker; the main screen opens on the orders tab. */
    static OrderListV2Fragment ordersTab(AppDriver driver) throws Exception {
        Activity main = driver.login(WORKER, "SF" + WORKER);
        assertEquals(NewMainActivity.class, main.getClass());
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListV2Fragment && f.isVisible()) {
                return (OrderListV2Fragment) f;
            }
        }
        throw new AssertionError("no orders tab on " + main);
    }

    /** Shows tab i (0 to do, 1 done, 2 all) as a tap on its title does, and returns its page. */
    static View tab(OrderListV2Fragment orders, int i) {
        ViewPager pager = orders.requireView().findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        idleUntil(() -> listed(orders, i), 15000);
        return orders.getChildFragmentManager().getFragments().get(i).requireView();
    }

    /** Whether tab i shows the server's answer: rows, or the empty view. */
    private static boolean listed(OrderListV2Fragment orders, int i) {
        List<Fragment> tabs = orders.getChildFragmentManager().getFragments();
        View page = tabs.size() > i ? tabs.get(i).getView() : null;
        return page != null && (list(page).getAdapter() != null && list(page).getAdapter().getItemCount() > 0
                || page.findViewById(R.id.group_order_empty).getVisibility() == View.VISIBLE);
    }

    /** The order number of the list's first row, or null while there is none. */
    static String firstRow(View page) {
        list(page).scrollToPosition(0);
        RecyclerView.ViewHolder holder = list(page).findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.text_order_num)).getText().toString().replace("订单号：", "");
    }

    static RecyclerView list(View page) {
        return page.findViewById(R.id.rv);
    }

    /** The order number the row at a position shows, scrolled into view as a user scrolls to it. */
    static String shownOrderNo(View page, int position) {
        RecyclerView rv = list(page);
        rv.scrollToPosition(position);
        idle(200);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " on screen", holder);
        return ((TextView) holder.itemView.findViewById(R.id.text_order_num)).getText().toString().replace("订单号：", "");
    }

    static void tapRow(View page, int position, int viewId) {
        RecyclerView rv = list(page);
        rv.scrollToPosition(position);
        idle(200);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        // the app opens the order, asks for the phone's last digits or says it can't open it
        idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null
                || OrderDetailTest.dialogWith(R.id.edit_phone_end) || OrderDetailTest.dialogWith(R.id.tv_content), 15000);
    }

    /** Runs the main looper and waits for the network, without starting the activities asked for. */
    static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** As idle, until the awaited state is there or at most maxMillis. */
    static void idleUntil(java.util.function.BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The text of the last toast (the app's toasts carry it in their own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView message = t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** Searches, and waits until the list shows what the server found. */
    static void search(OrderListV2Fragment orders, String keyword, java.util.function.BooleanSupplier found) {
        ((EditText) orders.requireView().findViewById(R.id.edit_search)).setText(keyword);
        orders.requireView().findViewById(R.id.button_search).performClick();
        idleUntil(found, 15000);
        idle(600); // past the app's 500 ms guard against double taps
    }

    private static List<Orders.Order> serverOrders(AppDriver driver, int type, String keyword) {
        return driver.server.store.orders.find(WORKER, type, keyword);
    }

    @Test
    public void tabsListTheWorkersOrdersByTypeAndPage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            OrderListV2Fragment orders = ordersTab(driver);
            List<Orders.Order> todo = serverOrders(driver, Orders.TYPE_TODO, "");
            View page = tab(orders, 0);
            assertEquals(15, list(page).getAdapter().getItemCount());
            assertEquals(todo.get(0).billNo, shownOrderNo(page, 0));

            // scrolled to the end, load-more appends the next page; every row shows its own order
            assertEquals(todo.get(14).billNo, shownOrderNo(page, 14));
            SmartRefreshLayout refresh = page.findViewById(R.id.smartRefreshLayout);
            refresh.autoLoadMore();
            idleUntil(() -> list(page).getAdapter().getItemCount() == todo.size(), 15000);
            assertEquals(todo.size(), list(page).getAdapter().getItemCount());
            assertEquals(todo.get(todo.size() - 1).billNo, shownOrderNo(page, todo.size() - 1));
            assertEquals(todo.get(14).billNo, shownOrderNo(page, 14));
            // past the last page: told so, nothing added
            refresh.setEnableLoadMore(true);
            refresh.autoLoadMore();
            idleUntil(() -> "没有更多数据了".equals(toast()) && refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None, 15000);
            assertEquals("没有更多数据了", toast());
            assertEquals(todo.size(), list(page).getAdapter().getItemCount());

            // pull-to-refresh brings in an order the server took meanwhile, on top
            Orders.Order fresh = driver.server.store.orders.add(driver.server.store.workers.get(WORKER), "SSH", Orders.WAIT_COME, false,
                    java.time.LocalDateTime.now());
            refresh.autoRefresh();
            idleUntil(() -> fresh.billNo.equals(firstRow(page)), 15000);
            assertEquals(fresh.billNo, shownOrderNo(page, 0));

            // the other two tabs page the same way
            for (int t = 1; t <= 2; t++) {
                List<Orders.Order> expected = serverOrders(driver, t == 1 ? Orders.TYPE_DONE : Orders.TYPE_ALL, "");
                View other = tab(orders, t);
                assertEquals(15, list(other).getAdapter().getItemCount());
                assertEquals(expected.get(0).billNo, shownOrderNo(other, 0));
                assertEquals(expected.get(14).billNo, shownOrderNo(other, 14));
                int rows = Math.min(30, expected.size());
                ((SmartRefreshLayout) other.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
                idleUntil(() -> list(other).getAdapter().getItemCount() == rows, 15000);
                assertEquals(rows, list(other).getAdapter().getItemCount());
                assertEquals(expected.get(rows - 1).billNo, shownOrderNo(other, rows - 1));
            }
        }
    }

    @Test
    public void searchFiltersTheVisibleTabAndClearingShowsAllAgain() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            OrderListV2Fragment orders = ordersTab(driver);
            View page = tab(orders, 0);
            List<Orders.Order> todo = serverOrders(driver, Orders.TYPE_TODO, "");
            // the newest order's phone: the one match is the list's first row
            String phone = todo.get(0).customerPhone;
            search(orders, phone, () -> list(page).getAdapter().getItemCount() == 1);
            assertEquals(1, list(page).getAdapter().getItemCount());
            assertEquals(todo.get(0).billNo, shownOrderNo(page, 0));

            // another order's number
            search(orders, todo.get(3).billNo, () -> todo.get(3).billNo.equals(firstRow(page)));
            assertEquals(1, list(page).getAdapter().getItemCount());
            assertEquals(todo.get(3).billNo, shownOrderNo(page, 0));

            // nothing matches: the empty view
            search(orders, "无此订单", () -> page.findViewById(R.id.group_order_empty).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, page.findViewById(R.id.group_order_empty).getVisibility());
            assertEquals(View.GONE, list(page).getVisibility());

            // the search box emptied: every order again
            ((EditText) orders.requireView().findViewById(R.id.edit_search)).setText("");
            idleUntil(() -> list(page).getAdapter().getItemCount() == 15, 15000);
            assertEquals(View.GONE, page.findViewById(R.id.group_order_empty).getVisibility());
            assertEquals(15, list(page).getAdapter().getItemCount());
            assertEquals(todo.get(0).billNo, shownOrderNo(page, 0));
        }
    }

    @Test
    public void promotionBannerOpensThePromotionScreen() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            OrderListV2Fragment orders = ordersTab(driver);
            orders.requireView().findViewById(R.id.iv_extension).performClick();
            assertEquals(ExtensionCodeActivity.class, driver.settleUntil(() -> driver.top() instanceof ExtensionCodeActivity, 15000).getClass());
        }
    }

    /** The row of the first to-do order of a vendor, with (or without) the phone check. */
    private static int rowOf(List<Orders.Order> todo, String vendor, boolean checked) {
        for (int i = 0; i < todo.size(); i++) {
            Orders.Order o = todo.get(i);
            boolean direct = o.statusId == Orders.WAIT_REVIEW || o.statusId == Orders.REVIEWED;
            if (o.vendorCode.equals(vendor) && direct != checked) {
                return i;
            }
        }
        throw new AssertionError("no " + vendor + " order in the seed");
    }

    /** Taps an order's row and passes the phone check with the customer's last four digits. */
    private static Intent openChecked(View page, Orders.Order o, int row) {
        tapRow(page, row, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ConfirmOrderDetailDialog && d.isShowing());
        ((EditText) d.findViewById(R.id.edit_phone_end)).setText(o.customerPhone.substring(7));
        d.findViewById(R.id.button_confirm).performClick();
        idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 15000);
        assertFalse(d.isShowing());
        return nextStarted();
    }

    /** Whether the app reported the order as opened (the operate log). */
    private static boolean reported(AppDriver driver, Orders.Order o) {
        return driver.server.track.operateLog.stream().anyMatch(e -> e.has("orderId") && e.get("orderId").getAsString().equals(o.billNo));
    }

    private String loginCodeOf(AppDriver driver, String vendor) {
        for (java.util.Map.Entry<String, Orders.LoginCode> e : driver.server.store.orders.loginCodes.entrySet()) {
            if (e.getValue().vendorCode.equals(vendor) && e.getValue().workerCode.equals(WORKER)) {
                return e.getKey();
            }
        }
        throw new AssertionError("no login code for " + vendor);
    }

    @Test
    public void openingAnOrderAsksForThePhonesLastFourDigits() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            View page = tab(ordersTab(driver), 0);
            List<Orders.Order> todo = serverOrders(driver, Orders.TYPE_TODO, "");
            int row = rowOf(todo, "tcb", true);
            Orders.Order o = todo.get(row);
            tapRow(page, row, 0);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof ConfirmOrderDetailDialog && d.isShowing());
            assertEquals("用户手机号码：" + o.customerPhone.substring(0, 7) + "****",
                    ((TextView) d.findViewById(R.id.text_content)).getText().toString());

            // nothing typed, then wrong digits: refused, the dialog stays and nothing opens
            String wrong = o.customerPhone.endsWith("0000") ? "1111" : "0000";
            for (String typed : new String[]{"", wrong}) {
                ((EditText) d.findViewById(R.id.edit_phone_end)).setText(typed);
                d.findViewById(R.id.button_confirm).performClick();
                idle(300);
                assertEquals("请输入正确的手机号码末4位数字", toast());
                assertTrue(d.isShowing());
                assertNull(nextStarted());
            }
            assertFalse(reported(driver, o));

            // the right digits: the H5 order page, signed in with the vendor code the server gave
            ((EditText) d.findViewById(R.id.edit_phone_end)).setText(o.customerPhone.substring(7));
            d.findViewById(R.id.button_confirm).performClick();
            idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null && reported(driver, o), 15000);
            assertFalse(d.isShowing());
            Intent h5 = nextStarted();
            assertEquals(WebViewActivity.class.getName(), h5.getComponent().getClassName());
            String url = ((WebExtraBean) h5.getParcelableExtra("extra_data")).getLinkUrl();
            assertTrue(url, url.startsWith(com.garrofen.constants.Config.getBangBaseUrl() + "/m/sfFixLogin?target=order&code="
                    + loginCodeOf(driver, "tcb") + "&"));
            assertTrue(url, url.contains(java.net.URLEncoder.encode("\"order_id\":\"" + o.billNo + "\"", "UTF-8")));
            assertTrue(reported(driver, o));
        }
    }

    @Test
    public void eachVendorsOrderOpensItsOwnScreen() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            View page = tab(ordersTab(driver), 0);
            List<Orders.Order> todo = serverOrders(driver, Orders.TYPE_TODO, "");

            int row = rowOf(todo, "gm", true);
            Intent guma = openChecked(page, todo.get(row), row);
            assertEquals(GumaWebActivity.class.getName(), guma.getComponent().getClassName());
            assertEquals(loginCodeOf(driver, "gm"), guma.getStringExtra("code"));
            assertEquals("order", guma.getStringExtra("target"));

            row = rowOf(todo, "SSH", true);
            Intent nativeDetail = openChecked(page, todo.get(row), row);
            assertEquals(OrderActivity.class.getName(), nativeDetail.getComponent().getClassName());
            assertEquals(todo.get(row).billNo, nativeDetail.getStringExtra("order_id"));
            assertEquals(WORKER, nativeDetail.getStringExtra("encode_employee"));

            // orders waiting for or holding a valuation (status 5, 6) open without the phone check
            row = rowOf(todo, "OSD", false);
            tapRow(page, row, 0);
            Intent osd = nextStarted();
            assertEquals(WebActivity.class.getName(), osd.getComponent().getClassName());
            assertTrue(osd.getStringExtra("loadUrl"), osd.getStringExtra("loadUrl")
                    .endsWith("/osd-check/index.html#/orderDetails?stopBack=1&orderId=" + todo.get(row).billNo));

            // "再下一单" (tcb, gm) opens the vendor's new-order page straight away
            row = rowOf(todo, "tcb", true);
            tapRow(page, row, R.id.tv_again);
            String again = ((WebExtraBean) nextStarted().getParcelableExtra("extra_data")).getLinkUrl();
            assertTrue(again, again.contains("/m/sfFixLogin?target=againOrder&code="));

            row = rowOf(todo, "hsb", false);
            tapRow(page, row, 0);
            assertNull(nextStarted());
            Dialog notOpen = ShadowDialog.getLatestDialog();
            assertTrue(notOpen.isShowing());
            assertTrue(((TextView) notOpen.findViewById(R.id.tv_content)).getText().toString().startsWith("功能暂未开放"));
        }
    }

    @Test
    public void feedbackOnAnOrderNeedsAReasonAndIsKeptByTheServer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            View page = tab(ordersTab(driver), 0);
            Orders.Order o = serverOrders(driver, Orders.TYPE_TODO, "").get(0);
            tapRow(page, 0, R.id.tv_feedBack);
            Activity feedback = driver.settleUntil(() -> driver.top() instanceof FeedbackActivity
                    && ((RecyclerView) driver.top().findViewById(R.id.recyclerView)).getAdapter() != null
                    && ((RecyclerView) driver.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0, 15000);
            assertEquals(FeedbackActivity.class, feedback.getClass());
            RecyclerView reasons = feedback.findViewById(R.id.recyclerView);
            assertEquals(driver.server.store.orders.reasons.size(), reasons.getAdapter().getItemCount());
            ((EditText) feedback.findViewById(R.id.et_remark)).setText("用户改约明天");

            // no reason chosen: refused, nothing sent
            feedback.findViewById(R.id.tv_commit).performClick();
            driver.settle(500);
            assertEquals("请勾选反馈理由", toast());
            assertFalse(feedback.isFinishing());
            assertTrue(o.canFeedback);

            Orders.Reason chosen = driver.server.store.orders.reasons.get(1);
            RecyclerView.ViewHolder row = reasons.findViewHolderForAdapterPosition(1);
            assertEquals(chosen.reason, ((TextView) row.itemView.findViewById(R.id.tv_reason)).getText().toString());
            row.itemView.findViewById(R.id.cl_content).performClick();
            driver.settle(200);
            feedback.findViewById(R.id.tv_commit).performClick();
            driver.settleUntil(feedback::isFinishing, 15000);
            assertEquals("提交成功", toast());
            assertTrue(feedback.isFinishing());
            assertEquals(chosen.reason, o.feedbackReason);
            assertEquals("用户改约明天", o.feedbackRemark);
            assertFalse(o.canFeedback);
        }
    }

    /** Taps an OSD order awaiting a valuation on the all-orders tab and leaves before the code comes: nothing opens, nothing fails. */
    @Test
    public void anOrderWhoseCodeComesAfterTheListIsLeftOpensNothing() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Orders.Order o = driver.server.store.orders.add(driver.server.store.workers.get(WORKER), "OSD", Orders.WAIT_REVIEW, false,
                    java.time.LocalDateTime.now());
            OrderListV2Fragment orders = ordersTab(driver);
            View page = tab(orders, 2);
            Fragment all = orders.getChildFragmentManager().getFragments().get(2);
            assertTrue(all instanceof com.garrofen.business.order.fragment.OrderAllFragment);
            idleUntil(() -> o.billNo.equals(firstRow(page)), 15000);
            assertEquals(o.billNo, shownOrderNo(page, 0));

            java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
            java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
            String path = "scfront/recycle/gunApp/urlCodeParam";
            stubserver.ApiServer.Handler code = driver.server.handler(path);
            driver.server.route(path, c -> {
                asked.set(true);
                try {
                    answer.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return code.handle(c);
            });
            Activity back;
            try {
                list(page).findViewHolderForAdapterPosition(0).itemView.performClick();
                driver.settleUntil(asked::get, 15000);
                assertTrue(asked.get());

                // the user leaves the orders screen while the code is on its way
                Activity main = all.requireActivity();
                main.finish();
                driver.settleUntil(() -> main.isDestroyed() && all.getActivity() == null, 15000);
                assertTrue(main.isDestroyed());
                assertNull(all.getActivity());
                back = driver.top();
            } finally {
                answer.countDown();
            }
            // the answer was handled: the app sent its order-card event for this order
            java.util.function.BooleanSupplier handled = () -> driver.server.track.operateLog.stream().anyMatch(e -> e.has("common")
                    && o.billNo.equals(e.getAsJsonObject("common").get("billNo").getAsString())
                    && "buttonOrderCard".equals(e.get("operate").getAsString()));
            driver.settleUntil(handled, 15000);
            assertTrue(handled.getAsBoolean());
            // no order page was opened: the screen beneath the list is still on top
            assertSame(back, driver.top());
        }
    }
}
