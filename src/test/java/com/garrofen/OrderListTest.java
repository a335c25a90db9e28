package com.garrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.garrofen.business.main.OrderListV2Fragment;
import com.garrofen.business.user.ExtensionCodeActivity;
import com.garrofen.business.user.FeedbackActivity;
import com.garrofen.business.web.WebExtraBean;
import com.garrofen.business.web.WebViewActivity;
import com.garrofen.common.manager.UserSession;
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
 * J8 the orders tab, J9 opening an order, J10 feedback: from the logged-in main screen against the
 * server's seed orders of worker 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private static final String WORKER = "10001";

    /** The main screen's orders tab, logged in as the seed worker. */
    static OrderListV2Fragment ordersTab(AppDriver driver) throws Exception {
        UserSession.getInstance().saveToken(driver.server.store.login(driver.server.store.workers.get(WORKER)));
        UserSession.getInstance().saveJobNum(WORKER);
        FragmentActivity host = (FragmentActivity) driver.open(new Intent(AppDriver.app(), FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderListV2Fragment.newInstance()).commitNow();
        driver.settle(2000);
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListV2Fragment) {
                return (OrderListV2Fragment) f;
            }
        }
        throw new AssertionError("no orders tab on " + host);
    }

    /** Shows tab i (0 to do, 1 done, 2 all) as a tap on its title does, and returns its page. */
    static View tab(OrderListV2Fragment orders, int i) {
        ViewPager pager = orders.requireView().findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        idle(1500);
        return orders.getChildFragmentManager().getFragments().get(i).requireView();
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
        idle(1500);
    }

    /** Runs the main looper and waits for the network, without starting the activities asked for. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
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

    static void search(OrderListV2Fragment orders, String keyword) {
        ((EditText) orders.requireView().findViewById(R.id.edit_search)).setText(keyword);
        orders.requireView().findViewById(R.id.button_search).performClick();
        idle(1500);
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
            idle(2000);
            assertEquals(todo.size(), list(page).getAdapter().getItemCount());
            assertEquals(todo.get(todo.size() - 1).billNo, shownOrderNo(page, todo.size() - 1));
            assertEquals(todo.get(14).billNo, shownOrderNo(page, 14));
            // past the last page: told so, nothing added
            refresh.setEnableLoadMore(true);
            refresh.autoLoadMore();
            idle(2000);
            assertEquals("没有更多数据了", toast());
            assertEquals(todo.size(), list(page).getAdapter().getItemCount());

            // pull-to-refresh brings in an order the server took meanwhile, on top
            Orders.Order fresh = driver.server.store.orders.add(driver.server.store.workers.get(WORKER), "SSH", Orders.WAIT_COME, false,
                    java.time.LocalDateTime.now());
            refresh.autoRefresh();
            idle(2000);
            assertEquals(fresh.billNo, shownOrderNo(page, 0));

            View done = tab(orders, 1);
            assertEquals(15, list(done).getAdapter().getItemCount());
            assertEquals(serverOrders(driver, Orders.TYPE_DONE, "").get(0).billNo, shownOrderNo(done, 0));
            View all = tab(orders, 2);
            assertEquals(15, list(all).getAdapter().getItemCount());
            assertEquals(serverOrders(driver, Orders.TYPE_ALL, "").get(0).billNo, shownOrderNo(all, 0));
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
            search(orders, phone);
            assertEquals(1, list(page).getAdapter().getItemCount());
            assertEquals(todo.get(0).billNo, shownOrderNo(page, 0));

            // another order's number
            search(orders, todo.get(3).billNo);
            assertEquals(1, list(page).getAdapter().getItemCount());
            assertEquals(todo.get(3).billNo, shownOrderNo(page, 0));

            // nothing matches: the empty view
            search(orders, "无此订单");
            assertEquals(View.VISIBLE, page.findViewById(R.id.group_order_empty).getVisibility());
            assertEquals(View.GONE, list(page).getVisibility());

            // the search box emptied: every order again
            ((EditText) orders.requireView().findViewById(R.id.edit_search)).setText("");
            idle(1500);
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
            idle(300);
            assertEquals(ExtensionCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }
}
