/*
 * Price section for audit-stage orders: after the parent's bind, it shows the container and the
 * price, discount, coupon and bargain rows, and writes each amount through StringUtils.formatYuan.
 */
package com.garrofen.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class AuditMes extends NormalMes {

    public AuditMes(WeakReference<View> contentViewRef) {
        super(contentViewRef);

    }

    @Override
    public void bind(View content, @NonNull OrderDetailResponseBean bean) {
        // The parent bind runs first, so the visibility and text set below win over it; CancelMes
        // in turn hides some of these rows after this method returns.
        super.bind(content, bean);

        ViewUtil.setViewVisible(container, true);

        ViewUtil.setViewVisible(priceLabel, true);
        ViewUtil.setViewVisible(discountLabel, true);
        ViewUtil.setViewVisible(couponLabel, true);

        ViewUtil.setViewVisible(bargainLabel, true);
        ViewUtil.setViewVisible(bargainLabelGroup, true);

        priceText.setText(StringUtils.formatYuan(bean.getPrice()));
        discountText.setText(StringUtils.formatYuan(bean.getDiscountPrice()));
        couponText.setText(StringUtils.formatYuan(bean.getCouponPrice()));

        bargainText.setText(StringUtils.formatYuan(bean.getBargainPrice()));
    }
}
