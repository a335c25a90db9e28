package com.garrofen;

import android.app.Activity;
import android.content.Intent;

import com.garrofen.activity.OrderActivity;
import com.garrofen.common.manager.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Orders;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchDetailTest {
    @Test
    public void look() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserSession.getInstance().saveToken(driver.server.store.login(driver.server.store.workers.get("10001")));
            UserSession.getInstance().saveJobNum("10001");
            for (Orders.Order o : driver.server.store.orders.find("10001", Orders.TYPE_ALL, "")) {
                if (!o.vendorCode.equals("SSH")) continue;
                Activity a = driver.open(new Intent(AppDriver.app(), OrderActivity.class).putExtra("order_id", o.billNo).putExtra("encode_employee", "10001"));
                a = driver.settle(1500);
                Screens.save(Screens.capture(a), "detail-" + o.statusId + "-" + o.billNo + ".png");
                System.out.println("### " + o.billNo + " " + o.statusId + " " + a.getClass().getSimpleName() + "\n" + Screens.dump(a.getWindow().getDecorView()));
                break;
            }
        }
    }
}
