/*
 * Bottom bar variant with a single refresh button: bind shows the bar and only that button, labels
 * it with the refresh text, and makes each click post an OrderRefreshEvent.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.event.OrderRefreshEvent;
import com.garrofen.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

class RefreshBottom extends NormalBottom {

    public RefreshBottom(View view) {
        super(view);
    }

    /**
     * Being sticky, the event stays stored on the bus, so a subscriber that registers later still
     * receives the latest one.
     */
    private static void onRefreshClicked(View view) {
        // Posts a sticky OrderRefreshEvent on the default EventBus.
        EventBus.getDefault().postSticky(new OrderRefreshEvent());
    }

    @Override
    public void bind(View view, OrderDetailResponseBean responseBean) {
        ViewUtil.setViewVisible(view, true);
        ViewUtil.setViewVisible(actionButton, false);
        ViewUtil.setViewVisible(singleButton, true);
        ViewUtil.setViewVisible(reviewButtonGroup, false);
        ViewUtil.setViewVisible(makeUpTipView, false);
        ViewUtil.setViewVisible(honorArea, false);
        singleButton.setText(R.string.refresh_order_status);
        // A static method reference, so the listener does not hold this bar instance.
        singleButton.setOnClickListener(RefreshBottom::onRefreshClicked);
    }
}
