package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Price area of the order detail screen (group_mes) for orders not yet inspected: only the
 * estimated price and the total are shown. Rows: estimated price (cl_estimated_price /
 * tv_estimated_price, priceLabel / priceText), quality check (cl_quality_price / tv_quality_price,
 * discount*), coupon (cl_coupon_price / tv_coupon_price, coupon*), service (cl_service_price /
 * tv_service_price, bargain*) with its divider line3 (bargainLabelGroup), total (cl_all_price /
 * tv_all_price, extraLabel).
 */
class NormalMes implements AreaGroup {

    View container;
    View priceLabel, discountLabel, couponLabel, bargainLabel, bargainLabelGroup, extraLabel;
    TextView priceText, discountText, couponText, bargainText, extraText;

    public NormalMes(WeakReference<View> contentViewRef) {
        container = contentViewRef.get();
        priceLabel = container.findViewById(R.id.cl_estimated_price);
        discountLabel = container.findViewById(R.id.cl_quality_price);
        couponLabel = container.findViewById(R.id.cl_coupon_price);
        bargainLabel = container.findViewById(R.id.cl_service_price);
        bargainLabelGroup = container.findViewById(R.id.line3);
        extraLabel = container.findViewById(R.id.cl_all_price);
        priceText = container.findViewById(R.id.tv_estimated_price);
        discountText = container.findViewById(R.id.tv_quality_price);
        couponText = container.findViewById(R.id.tv_coupon_price);
        bargainText = container.findViewById(R.id.tv_service_price);
        extraText = container.findViewById(R.id.tv_all_price);
    }

    @Override
    public void bind(View content, OrderDetailResponseBean bean) {
        ViewUtil.setViewVisible(container, true);
        ViewUtil.setViewVisible(priceLabel, true);
        ViewUtil.setViewVisible(discountLabel, false);
        ViewUtil.setViewVisible(couponLabel, false);
        ViewUtil.setViewVisible(bargainLabel, false);
        ViewUtil.setViewVisible(bargainLabelGroup, false);
        priceText.setText(StringUtils.formatYuan(bean.getPrice()));
        // The total row shows only for a positive total.
        ViewUtil.setViewVisible(extraLabel, StringUtils.isPositive(bean.getTotalPrice()));
        extraText.setText(StringUtils.formatYuan(bean.getTotalPrice()));
    }

    @Override
    public void clear() {
        container = null;
        priceLabel = discountLabel = couponLabel = bargainLabel = bargainLabelGroup = extraLabel = null;
        priceText = discountText = couponText = bargainText = extraText = null;
    }
}
