/*
 * Placeholder order message block: it runs the parent constructor's lookups and then hides the
 * whole root, and its bind is empty, so no order data is ever shown.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class NullOrderMes extends NormalOrderMes {

    public NullOrderMes(WeakReference<View> view) {
        super(view);
        ViewUtil.setViewVisible(view.get(), false);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean responseBean) {

    }
}
