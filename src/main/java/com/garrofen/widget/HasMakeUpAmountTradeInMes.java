/*
 * Shows the trade-in recycle info with the make-up amount instead of the total price, and hides
 * the full-purchase button. All of this happens only when the order carries recycle info.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.RecycleExchangeInfo;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class HasMakeUpAmountTradeInMes extends NormalTradeInMes {

    public HasMakeUpAmountTradeInMes(WeakReference<View> widgetRef) {
        super(widgetRef);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean model) {
        // With null recycle info nothing is touched, so the view keeps the visibility it already
        // had.
        ObjectUtils.ifNotNull(model.getRecycleExchangeInfo(), info -> showMakeUpAmount(view, info));
    }

    private void showMakeUpAmount(View view, RecycleExchangeInfo info) {
        ViewUtil.setViewVisible(view, true);
        ViewUtil.setViewVisible(totalPriceGroup, false);

        fillRecycleInfo(info);

        ViewUtil.setViewVisible(fullPurchaseButton, false);

        if (info.isMakeUp()) {
            ViewUtil.setViewVisible(makeUpAmountGroup, true);
            // Unlike HasAllMesTradeInMes, the amount is formatted as the server sent it, sign
            // included.
            StringUtils.formatYuanWith(info.getCustomerToRecycleAmount(), makeUpAmountView::setText);
        } else {
            ViewUtil.setViewVisible(makeUpAmountGroup, false);
        }
    }
}
