/*
 * Shows the trade-in section in a reduced form: recycle-exchange details are filled by the
 * inherited fillRecycleInfo, while the full-purchase button, make-up amount and total price are
 * hidden.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class SimpleTradeInMes extends NormalTradeInMes {

    public SimpleTradeInMes(WeakReference<View> contextRef) {
        super(contextRef);
    }

    @Override
    public void bind(View parent, OrderDetailResponseBean item) {
        fillRecycleInfo(item.getRecycleExchangeInfo());
        ViewUtil.setViewVisible(parent, true);
        ViewUtil.setViewVisible(fullPurchaseButton, false);
        ViewUtil.setViewVisible(makeUpAmountGroup, false);
        ViewUtil.setViewVisible(totalPriceGroup, false);
    }
}
