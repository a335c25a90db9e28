/*
 * Bottom bar for an order waiting on payment. Only the action button is shown, labelled with the
 * refresh_order_status string, and tapping it posts OrderRefreshEvent on the default EventBus.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.event.OrderRefreshEvent;
import com.garrofen.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

class WaitMoneyBottom extends NormalBottom {
    public WaitMoneyBottom(View root) {
        super(root);
    }

    /**
     * Takes and ignores the View so it fits View.OnClickListener as a method reference; being
     * static, it holds no reference to the bar.
     */
    private static void postOrderRefresh(View ignored) {
        EventBus.getDefault().post(new OrderRefreshEvent());
    }

    @Override
    public void showOrderDetail(View parent, OrderDetailResponseBean item) {
        ViewUtil.setViewVisible(parent, true);
        ViewUtil.setViewVisible(cancelButton, false);
        ViewUtil.setViewVisible(operateLayout, false);
        ViewUtil.setViewVisible(hintView, false);
        ViewUtil.setViewVisible(actionButton, true);
        ViewUtil.setViewVisible(extraLayout, false);
        actionButton.setText(R.string.refresh_order_status);
        actionButton.setOnClickListener(WaitMoneyBottom::postOrderRefresh);
    }
}
