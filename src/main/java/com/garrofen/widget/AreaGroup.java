/*
 * Contract for order sections: bind fills a view from an order, and clear releases state.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;

public interface AreaGroup {

    void bind(View innerView, OrderDetailResponseBean bean);

    void clear();
}
