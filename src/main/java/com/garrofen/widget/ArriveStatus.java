/*
 * Status section for an arrived order. The constructor fixes which inherited groups show, leaving
 * only the status group and the hint visible. bind fills the phone, address and status name from
 * the order.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class ArriveStatus extends NormalStatus {

    public ArriveStatus(WeakReference<View> contentViewRef) {
        super(contentViewRef);
        ViewUtil.setViewVisible(groupTop, false);
        ViewUtil.setViewVisible(checkCodeGroup, false);
        ViewUtil.setViewVisible(extraView, false);
        ViewUtil.setViewVisible(detailView, false);
        ViewUtil.setViewVisible(statusGroup, true);
        ViewUtil.setViewVisible(contentView, false);
        ViewUtil.setViewVisible(footerView, false);
        ViewUtil.setViewVisible(buttonView, false);
        ViewUtil.setViewVisible(hintView, true);
    }

    @Override
    public void bind(View content, OrderDetailResponseBean order) {
        // Views are looked up in the passed content view on every bind rather than cached, so
        // these text ids must exist in that layout; unlike the audited and cancelled states,
        // bindDetail is not called here.
        TextView userPhone = content.findViewById(R.id.text_user_phone);
        userPhone.setText(order.getCustomerPhone());

        TextView detailAddress = content.findViewById(R.id.text_user_address);
        detailAddress.setText(order.getDetailAddress());

        TextView statusText = content.findViewById(R.id.text_status);
        statusText.setText(order.getStatusName());
    }
}
