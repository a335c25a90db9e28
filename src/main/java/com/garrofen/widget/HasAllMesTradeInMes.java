/*
 * Shows the full trade-in summary with the full-purchase button hidden: the recycle info, the
 * total recycling price and, when a make-up is due, its amount as a positive yuan value.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.RecycleExchangeInfo;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

class HasAllMesTradeInMes extends NormalTradeInMes {

    public HasAllMesTradeInMes(WeakReference<View> widgetRef) {
        super(widgetRef);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean model) {
        fillRecycleInfo(model.getRecycleExchangeInfo());

        ViewUtil.setViewVisible(view, true);
        ViewUtil.setViewVisible(fullPurchaseButton, false);
        // Hidden first, so it stays hidden when the order has no recycle info.
        ViewUtil.setViewVisible(makeUpAmountGroup, false);
        ViewUtil.setViewVisible(totalPriceGroup, true);

        RecycleExchangeInfo info = model.getRecycleExchangeInfo();
        if (null != info) {
            if (info.isMakeUp()) {
                String customerToRecycleAmount = info.getCustomerToRecycleAmount();
                // The amount is shown without its sign; for example, -120.50 becomes 120.50 before
                // yuan formatting.
                BigDecimal bigDecimal = StringUtils.toBigDecimal(customerToRecycleAmount);
                StringUtils.formatYuanWith(bigDecimal.abs().toString(), makeUpAmountView::setText);
                ViewUtil.setViewVisible(makeUpAmountGroup, true);
            } else {
                ViewUtil.setViewVisible(makeUpAmountGroup, false);
            }
        }
        // The total price is formatted whether or not recycle info exists.
        StringUtils.formatYuanWith(model.getTotalPrice(), recyclingTotalPriceView::setText);
    }
}
