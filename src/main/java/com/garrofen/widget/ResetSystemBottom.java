/*
 * Bottom bar variant that shows nothing: bind hides the bar root and each inherited button, tip
 * and honor area, whatever the order data.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

class ResetSystemBottom extends AfterSyncBottom {

    public ResetSystemBottom(View view) {
        super(view);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean responseBean) {
        ViewUtil.setViewVisible(view, false);
        ViewUtil.setViewVisible(actionButton, false);
        ViewUtil.setViewVisible(reviewButtonGroup, false);
        ViewUtil.setViewVisible(makeUpTipView, false);
        ViewUtil.setViewVisible(singleButton, false);
        ViewUtil.setViewVisible(honorArea, false);
    }
}
