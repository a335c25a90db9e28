/*
 * Shows the recycle info with the total recycling price, and keeps the make-up amount and
 * full-purchase button hidden whatever the order's make-up state.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class HasTotalPriceTradeInMes extends NormalTradeInMes {

    public HasTotalPriceTradeInMes(WeakReference<View> widgetRef) {
        super(widgetRef);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean model) {
        fillRecycleInfo(model.getRecycleExchangeInfo());

        ViewUtil.setViewVisible(view, true);
        ViewUtil.setViewVisible(fullPurchaseButton, false);
        ViewUtil.setViewVisible(makeUpAmountGroup, false);
        ViewUtil.setViewVisible(totalPriceGroup, true);

        // The price string goes to formatYuanWith unchanged, with no make-up adjustment.
        StringUtils.formatYuanWith(model.getTotalPrice(), recyclingTotalPriceView::setText);
    }
}
