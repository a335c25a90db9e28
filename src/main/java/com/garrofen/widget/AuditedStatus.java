/*
 * Status section for an audited order. The constructor shows the top group, the status group and
 * the hint, and hides the rest. bind fills the status name, phone and address from the order, then
 * calls bindDetail.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class AuditedStatus extends NormalStatus {

    public AuditedStatus(WeakReference<View> contentViewRef) {
        super(contentViewRef);
        ViewUtil.setViewVisible(groupTop, true);

        ViewUtil.setViewVisible(checkCodeGroup, false);
        ViewUtil.setViewVisible(extraView, false);
        ViewUtil.setViewVisible(detailView, false);
        ViewUtil.setViewVisible(contentView, false);

        ViewUtil.setViewVisible(statusGroup, true);
        ViewUtil.setViewVisible(footerView, false);
        ViewUtil.setViewVisible(buttonView, false);
        ViewUtil.setViewVisible(hintView, true);
    }

    @Override
    public void bind(View content, OrderDetailResponseBean order) {
        TextView statusText = content.findViewById(R.id.text_status);
        statusText.setText(order.getStatusName());

        TextView userPhone = content.findViewById(R.id.text_user_phone);
        userPhone.setText(order.getCustomerPhone());

        TextView detailAddress = content.findViewById(R.id.text_user_address);
        detailAddress.setText(order.getDetailAddress());

        // bindDetail comes from NormalStatus and receives the same order; it runs only after the
        // three text fields have been set.
        bindDetail(order);

    }
}
