/*
 * Status block for an order whose home visit has not happened yet. The constructor switches the
 * inherited view groups so that only the visit info, visit detail and visit time parts show. bind
 * then writes the status name, customer phone and address, plus the home recycle time when one is
 * present, and finishes with the inherited bindStatusInfo.
 */
package com.garrofen.widget;

import android.view.View;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.StringUtils;
import com.garrofen.util.ViewUtil;

import java.lang.ref.WeakReference;

class NotArriveStatus extends NormalStatus {

    public NotArriveStatus(WeakReference<View> view) {
        super(view);
        ViewUtil.setViewVisible(orderStatusGroup, false);
        ViewUtil.setViewVisible(statusDetailView, false);
        ViewUtil.setViewVisible(statusTipView, false);
        ViewUtil.setViewVisible(statusActionView, false);
        ViewUtil.setViewVisible(visitInfoGroup, true);
        ViewUtil.setViewVisible(visitDetailView, true);
        ViewUtil.setViewVisible(paySuccessArea, false);
        ViewUtil.setViewVisible(tmCompleteView,false);
        ViewUtil.setViewVisible(visitTimeView, true);
    }

    /**
     * The in-door time view is looked up on each call instead of being cached by the constructor.
     */
    private static void setInDoorTime(View view, String inDoorTime) {
        TextView inDoorTimeView = view.findViewById(R.id.text_in_door_time);
        inDoorTimeView.setText(inDoorTime);
    }

    @Override
    public void bind(View view, OrderDetailResponseBean bean) {
        TextView statusView = view.findViewById(R.id.text_status);
        statusView.setText(bean.getStatusName());
        TextView userPhoneView = view.findViewById(R.id.text_user_phone);
        userPhoneView.setText(bean.getCustomerPhone());
        TextView userAddressView = view.findViewById(R.id.text_user_address);
        userAddressView.setText(bean.getDetailAddress());

        // An empty home recycle time skips the write, so the field keeps its earlier text.
        StringUtils.consumeIfNotEmpty(bean.getHomeRecycleTime(), inDoorTime -> setInDoorTime(view, inDoorTime));
        bindStatusInfo(bean);
    }
}
