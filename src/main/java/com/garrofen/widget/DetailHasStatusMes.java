/*
 * Price section that adds nothing of its own: bind only calls AuditMes.bind, so it shows the same
 * price, discount, coupon and bargain rows.
 */
package com.garrofen.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.garrofen.bean.OrderDetailResponseBean;

import java.lang.ref.WeakReference;

class DetailHasStatusMes extends AuditMes {

    public DetailHasStatusMes(WeakReference<View> contentViewRef) {
        super(contentViewRef);
    }

    @Override
    public void bind(View content, @NonNull OrderDetailResponseBean bean) {
        super.bind(content, bean);

    }
}
